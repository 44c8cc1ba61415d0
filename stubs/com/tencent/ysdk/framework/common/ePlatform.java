package com.tencent.ysdk.framework.common;

/**
 * Stand-in for YSDK's login platforms (see YSDKApi); val is UserLoginRet.platform.
 */
public enum ePlatform {
    QQ(1), WX(2);

    public final int val;

    ePlatform(int val) {
        this.val = val;
    }
}
