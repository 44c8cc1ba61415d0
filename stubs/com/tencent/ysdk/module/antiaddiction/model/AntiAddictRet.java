package com.tencent.ysdk.module.antiaddiction.model;

/**
 * Stand-in for YSDK's anti-addiction notice (see YSDKApi).
 */
public class AntiAddictRet {
    public int ret;
    public int type;
    public int modal;
    public String ruleFamily;
    public String title;
    public String content;
    public String url;
}
