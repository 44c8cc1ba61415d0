package com.tencent.ysdk.framework.login;

import com.tencent.ysdk.framework.common.ePlatform;

import java.util.Map;

/**
 * Stand-in for YSDK's login screen settings (see YSDKApi): the stand-in's login screen shows
 * nothing, so the builder only takes the settings.
 */
public class YsdkLoginConfig {
    public enum YsdkLoginUiOrientation {
        PORTRAIT, LANDSCAPE, SENSOR_LANDSCAPE
    }

    public static class Builder {
        public Builder configCouponViewShownInActivityClassName(String name) {
            return this;
        }

        public Builder configYsdkAutoLogin(boolean autoLogin) {
            return this;
        }

        public Builder configPrivacyInfo(Map<String, String> privacyInfo) {
            return this;
        }

        public Builder configSkipYsdkAntiAddiction(boolean skip) {
            return this;
        }

        public Builder configYsdkAntiAddictionDialog(boolean show) {
            return this;
        }

        public Builder configLoginPlatform(ePlatform... platforms) {
            return this;
        }

        public Builder configShowCloseButton(boolean show) {
            return this;
        }

        public Builder configShowLoginFailToast(boolean show) {
            return this;
        }

        public Builder configLoginUiOrientation(YsdkLoginUiOrientation orientation) {
            return this;
        }

        public YsdkLoginConfig create() {
            return new YsdkLoginConfig();
        }
    }
}
