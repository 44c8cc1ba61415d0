/*
 * Mutable static flags shared by all screens; whatever code assigns them last decides what shows.
 */
package com.jay.sdk.hm.net.bean;

/**
 * Which features the HM server lets the screens show; 0 hides one. All are shown until the
 * server says otherwise.
 */
public class StartShowActivityResult {
    public static int static_user_create = 1;
    public static int static_pLogin = 1;
    public static int static_pBindAccount = 1;
}
