/*
 * Channel section of the build package, bound by fastjson with the rest of the file; its id goes
 * out as channelId with every platform request and in getCallBackInfo.
 */
package com.belrevex.open.fastaccess.channel;

/**
 * The channel part of the build package: initParams go to the game after init, extendInfo is the
 * channel's own JSON settings.
 */
public class ChannelInfo {
    private Integer id;
    private Integer productId;
    private String initParams;
    private String extendInfo;

    public Integer getId() {
        return id;
    }

    public Integer getProductId() {
        return productId;
    }

    public String getInitParams() {
        return initParams;
    }

    public String getExtendInfo() {
        return extendInfo;
    }
}
