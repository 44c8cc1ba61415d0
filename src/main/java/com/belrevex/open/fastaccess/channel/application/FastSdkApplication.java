/*
 * Runs a channel's Application hooks from the app's own Application. attachBaseContext reads the
 * build package, takes the hook class from the channel class's package, creates it and keeps it
 * unless it reports that the app already extends the channel's Application. onCreate then calls
 * its create hook. Any failure only logs and leaves no hook, so the app still starts.
 */
package com.belrevex.open.fastaccess.channel.application;

import android.app.Application;
import android.content.Context;

import com.belrevex.open.fastaccess.channel.FastSdk;
import com.belrevex.open.fastaccess.channel.util.LogUtil;

/**
 * The app's Application. It creates the AccessChannelApplication that sits in the package of the
 * build package's channel and runs its hooks.
 */
public class FastSdkApplication extends Application {

    private AbstractApplicationImpl channelApplication;

    @Override
    protected void attachBaseContext(Context base) {
        super.attachBaseContext(base);
        AbstractApplicationImpl application;
        try {
            String channelClass = FastSdk.getBuildPackageInfo(base).getChannelInterface();
            // Example: a.b.XChannel gives a.b.AccessChannelApplication. A name with no dot makes
            // lastIndexOf return -1, substring throws, and the catch below handles it.
            String applicationClass = channelClass.substring(0, channelClass.lastIndexOf('.')) + ".AccessChannelApplication";
            // Class.newInstance needs a public no-argument constructor.
            application = (AbstractApplicationImpl) Class.forName(applicationClass).newInstance();
        } catch (Exception e) {
            LogUtil.e("no channel application", e);
            return;
        }
        if (!application.isInheritedChannelApplication(this)) {
            channelApplication = application;
            channelApplication.attachBaseContext(this, base);
        }
    }

    @Override
    public void onCreate() {
        super.onCreate();
        if (channelApplication != null) {
            channelApplication.onApplicationCreate(this);
        }
    }
}
