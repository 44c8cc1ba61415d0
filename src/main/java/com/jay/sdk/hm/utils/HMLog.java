/*
 * Passes the tag and message straight to android.util.Log at info level.
 */
package com.jay.sdk.hm.utils;

import android.util.Log;

public class HMLog {
    public static void i(String tag, String msg) {
        Log.i(tag, msg);
    }
}
