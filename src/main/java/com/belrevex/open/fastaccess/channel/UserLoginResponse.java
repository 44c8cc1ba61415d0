/*
 * Bound by fastjson from the data of the platform's login check and kept in the channel's
 * userLoginResponse. Its uid feeds FastSdk.getUid and getCallBackInfo.
 */
package com.belrevex.open.fastaccess.channel;

import java.util.Map;

/**
 * The platform server's answer to a login check.
 */
public class UserLoginResponse {
    /**
     * Boxed, so an answer without a uid leaves it null.
     */
    private Long uid;
    private String nickName;
    private String accessToken;
    private String channel;
    private String channelUid;
    private Map<String, Object> extendInfo;

    public Long getUid() {
        return uid;
    }

    public String getNickName() {
        return nickName;
    }

    public String getAccessToken() {
        return accessToken;
    }

    public String getChannel() {
        return channel;
    }

    public String getChannelUid() {
        return channelUid;
    }

    public Map<String, Object> getExtendInfo() {
        return extendInfo;
    }

    public void setExtendInfo(Map<String, Object> extendInfo) {
        this.extendInfo = extendInfo;
    }
}
