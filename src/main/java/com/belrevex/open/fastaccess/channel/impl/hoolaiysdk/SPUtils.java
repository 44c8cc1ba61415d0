/*
 * Static helpers that read and write boolean flags in one preferences file, opened once and then
 * reused.
 */
package com.belrevex.open.fastaccess.channel.impl.hoolaiysdk;

import android.content.Context;
import android.content.SharedPreferences;

public class SPUtils {

    public final static String KEY_APP_IS_SUPPORT_NOTCH = "KEY_APP_IS_SUPPORT_NOTCH";

    public final static String KEY_YSDK_SUPPORT_NOTCH = "KEY_YSDK_SUPPORT_NOTCH";

    private SPUtils() {

    }

    private final static String SP_NAME = "demo_sp_data";

    private static SharedPreferences sSp;

    /**
     * The first caller's context opens the file. Later calls ignore their context argument and
     * reuse the cached instance.
     */
    private static SharedPreferences getSp(Context context) {
        if (sSp != null) {
            return sSp;
        }
        return sSp = context.getSharedPreferences(SP_NAME, Context.MODE_PRIVATE);
    }

    public static void putBoolean(Context context, String key, boolean value) {
        getSp(context).edit().putBoolean(key, value).apply();
    }

    /**
     * Returns defValue when the key has never been written.
     */
    public static boolean getBoolean(Context context, String key, boolean defValue) {
        return getSp(context).getBoolean(key, defValue);
    }
}
