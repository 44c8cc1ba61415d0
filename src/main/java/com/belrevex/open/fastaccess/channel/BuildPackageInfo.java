/*
 * Holds the settings FastSdk.getBuildPackageInfo binds from JSON: the product id, the channel
 * class name, the server and agreement URLs and the nested ChannelInfo. There are no setters, so
 * fastjson fills the private fields directly. Every getter returns null for a key the file lacks.
 */
package com.belrevex.open.fastaccess.channel;

/**
 * The build package's settings, read by FastSdk from the assets file it names. Every URL points
 * at the servers of this build, and channelInterface names the channel class to create.
 */
public class BuildPackageInfo {
    private Integer productId;
    /**
     * A fully qualified class name: FastSdk instantiates it, and FastSdkApplication takes its
     * package to find AccessChannelApplication.
     */
    private String channelInterface;
    private String platformUrl;
    private String chargeOpenApiUrl;
    private String userPrivaceAgreementUrl;
    private String privacyAgreementUrl;
    private String childProtectionUrl;
    private String tripartiteAgreementUrl;
    private ChannelInfo channelInfo;

    public Integer getProductId() {
        return productId;
    }

    public String getChannelInterface() {
        return channelInterface;
    }

    public String getPlatformUrl() {
        return platformUrl;
    }

    public String getChargeOpenApiUrl() {
        return chargeOpenApiUrl;
    }

    public String getUserPrivaceAgreementUrl() {
        return userPrivaceAgreementUrl;
    }

    public String getPrivacyAgreementUrl() {
        return privacyAgreementUrl;
    }

    public String getChildProtectionUrl() {
        return childProtectionUrl;
    }

    public String getTripartiteAgreementUrl() {
        return tripartiteAgreementUrl;
    }

    public ChannelInfo getChannelInfo() {
        return channelInfo;
    }
}
