package com.tencent.ysdk.module.share.impl;

/**
 * Stand-in for YSDK's share result (see YSDKApi).
 */
public class ShareRet {
    public enum ShareType {
        QQFriend, QZone, WXFriend, WXTimeline
    }

    public ShareType shareType;
    public int retCode;
    public String retMsg;
    public String extInfo;
}
