package com.tencent.android.tpush;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * Replacement for the XG push SDK's settings, which no registry serves: it keeps the debug flag,
 * access id and key, game server and the device token in the app's preferences "XGPushConfig".
 */
public class XGPushConfig {

    static SharedPreferences prefs(Context context) {
        return context.getSharedPreferences("XGPushConfig", Context.MODE_PRIVATE);
    }

    public static void enableDebug(Context context, boolean debug) {
        prefs(context).edit().putBoolean("debug", debug).apply();
    }

    public static void setAccessId(Context context, long accessId) {
        prefs(context).edit().putLong("accessId", accessId).apply();
    }

    public static void setAccessKey(Context context, String accessKey) {
        prefs(context).edit().putString("accessKey", accessKey).apply();
    }

    public static void setGameServer(Context context, String url) {
        prefs(context).edit().putString("gameServer", url).apply();
    }

    /**
     * The token registerPush made, or null when the app is not registered.
     */
    public static String getToken(Context context) {
        return prefs(context).getString("token", null);
    }
}
