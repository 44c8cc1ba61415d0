package com.tencent.ysdk.module.user;

/**
 * Stand-in for YSDK's user profile (see YSDKApi).
 */
public class PersonInfo {
    public String openId;
    public int platform;
}
