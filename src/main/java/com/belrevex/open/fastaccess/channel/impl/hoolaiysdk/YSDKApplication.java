/*
 * Installs MultiDex as soon as the base context is attached, before onCreate, so classes in
 * secondary dex files can load on older runtimes.
 */
package com.belrevex.open.fastaccess.channel.impl.hoolaiysdk;

import android.app.Application;
import android.content.Context;

import androidx.multidex.MultiDex;

public class YSDKApplication extends Application {

    @Override
    protected void attachBaseContext(Context base) {
        super.attachBaseContext(base);
        MultiDex.install(base);
    }
}
