/*
 * Prepares the window for a notched display and leaves the outcome in SPUtils, so later code can
 * read whether the notch area is in use.
 */
package com.belrevex.open.fastaccess.channel.impl.hoolaiysdk;

import android.app.Activity;
import android.content.Context;
import android.os.Build;
import android.view.Window;
import android.view.WindowManager;

class YSDKUtils {
    /**
     * Lets the game draw into the display cutout (Android 9 and later) and records in SPUtils
     * that the app and YSDK's views fit the notch.
     */
    static void fitNotch(Context context) {
        // Only an Activity has a window to change, and the cutout mode exists from API 28 on; any
        // other context or an older device records false under both keys.
        boolean fits = context instanceof Activity && Build.VERSION.SDK_INT >= Build.VERSION_CODES.P;
        if (fits) {
            Window window = ((Activity) context).getWindow();
            WindowManager.LayoutParams attributes = window.getAttributes();
            attributes.layoutInDisplayCutoutMode = WindowManager.LayoutParams.LAYOUT_IN_DISPLAY_CUTOUT_MODE_SHORT_EDGES;
            window.setAttributes(attributes);
        }
        // Both keys get the same value, and both are written whether or not the window was
        // changed.
        SPUtils.putBoolean(context, SPUtils.KEY_APP_IS_SUPPORT_NOTCH, fits);
        SPUtils.putBoolean(context, SPUtils.KEY_YSDK_SUPPORT_NOTCH, fits);
    }
}
