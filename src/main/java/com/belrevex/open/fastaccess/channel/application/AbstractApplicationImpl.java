/*
 * Hooks that a channel's AccessChannelApplication subclass overrides to run inside the app's
 * Application. isInheritedChannelApplication defaults to false, so FastSdkApplication calls both
 * hooks; returning true makes it skip them.
 */
package com.belrevex.open.fastaccess.channel.application;

import android.app.Application;
import android.content.Context;

/**
 * A channel's Application hooks. FastSdkApplication calls them unless the app already extends
 * the channel's own Application, which isInheritedChannelApplication tells.
 */
public abstract class AbstractApplicationImpl {

    public boolean isInheritedChannelApplication(Application channelApplication) {
        return false;
    }

    public void onApplicationCreate(Application channelApplication) {
    }

    public void attachBaseContext(Application application, Context base) {
    }
}
