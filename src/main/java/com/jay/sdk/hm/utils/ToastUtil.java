/*
 * A lazily created single instance that shows toasts with the application context last passed to
 * getInstance.
 */
package com.jay.sdk.hm.utils;

import android.content.Context;
import android.widget.Toast;

public class ToastUtil {
    private static ToastUtil instance;
    private Context context;

    public static ToastUtil getInstance(Context context) {
        if (instance == null) {
            instance = new ToastUtil();
        }
        // Replaced with the application context on every call, so no activity is held.
        instance.context = context.getApplicationContext();
        return instance;
    }

    /**
     * duration 1 shows the text long, anything else short.
     */
    public void showToast(String text, int duration) {
        Toast.makeText(context, text, duration == 1 ? Toast.LENGTH_LONG : Toast.LENGTH_SHORT).show();
    }
}
