package com.tencent.ysdk.framework.login;

import com.tencent.ysdk.framework.common.ePlatform;

import java.util.Map;

/**
 * Stand-in for YSDK's login screen settings (see YSDKApi); it keeps what the builder is given.
 */
public class YsdkLoginConfig {
    public enum YsdkLoginUiOrientation {
        PORTRAIT, LANDSCAPE, SENSOR_LANDSCAPE
    }

    public String couponViewActivity;
    public boolean autoLogin;
    public Map<String, String> privacyInfo;
    public boolean skipAntiAddiction;
    public boolean antiAddictionDialog;
    public ePlatform[] platforms;
    public boolean showCloseButton;
    public boolean showLoginFailToast;
    public YsdkLoginUiOrientation orientation;

    public static class Builder {
        private final YsdkLoginConfig config = new YsdkLoginConfig();

        public Builder configCouponViewShownInActivityClassName(String name) {
            config.couponViewActivity = name;
            return this;
        }

        public Builder configYsdkAutoLogin(boolean autoLogin) {
            config.autoLogin = autoLogin;
            return this;
        }

        public Builder configPrivacyInfo(Map<String, String> privacyInfo) {
            config.privacyInfo = privacyInfo;
            return this;
        }

        public Builder configSkipYsdkAntiAddiction(boolean skip) {
            config.skipAntiAddiction = skip;
            return this;
        }

        public Builder configYsdkAntiAddictionDialog(boolean show) {
            config.antiAddictionDialog = show;
            return this;
        }

        public Builder configLoginPlatform(ePlatform... platforms) {
            config.platforms = platforms;
            return this;
        }

        public Builder configShowCloseButton(boolean show) {
            config.showCloseButton = show;
            return this;
        }

        public Builder configShowLoginFailToast(boolean show) {
            config.showLoginFailToast = show;
            return this;
        }

        public Builder configLoginUiOrientation(YsdkLoginUiOrientation orientation) {
            config.orientation = orientation;
            return this;
        }

        public YsdkLoginConfig create() {
            return config;
        }
    }
}
