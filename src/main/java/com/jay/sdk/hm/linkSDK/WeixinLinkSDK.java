package com.jay.sdk.hm.linkSDK;

/**
 * WeChat sign-in. BindReg is "BindAccountReg" while a sign-in is for binding the account.
 */
public class WeixinLinkSDK {
    public static String BindReg = "";
}
