/*
 * Static settings that the sign-in helpers and HM requests read. The fields that are not final can
 * be reassigned at runtime before they are used.
 */
package com.jay.sdk.hm.constant;

/**
 * HM SDK settings. localEnviron 1 is the China build (QQ and WeChat), 2 the overseas build
 * (Google and Facebook). The account types are the ones the HM server binds third-party
 * accounts under.
 */
public class Config {
    public static int localEnviron = 1;
    public static String HM_SERVER_URL = "http://127.0.0.1:18081/hm";
    public static String WECHAT_APP_ID = "wx5f8c3d2a1b0e4f67";
    public static String QQ_APP_ID = "1106789012";
    public static String GOOGLE_SERVER_CLIENT_ID = "418205736914-hm.apps.googleusercontent.com";

    /**
     * bindAccountOther sends its int account type as decimal text, so passing 3 sends "3", the
     * FACEBOOK value.
     */
    public static final String QQ = "1";
    public static final String WECHAT = "2";
    public static final String FACEBOOK = "3";
    public static final String GOOGLE = "4";
}
