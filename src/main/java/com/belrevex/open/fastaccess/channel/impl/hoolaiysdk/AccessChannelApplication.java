/*
 * Recognises a YSDKApplication as the channel's own application and installs MultiDex once the
 * parent has handled the base-context attach.
 */
package com.belrevex.open.fastaccess.channel.impl.hoolaiysdk;

import android.app.Application;
import android.content.Context;

import androidx.multidex.MultiDex;

import com.belrevex.open.fastaccess.channel.application.AbstractApplicationImpl;

public class AccessChannelApplication extends AbstractApplicationImpl {

    @Override
    public boolean isInheritedChannelApplication(Application channelApplication){
        // Only a YSDKApplication or a subclass of it counts as inherited; any other Application,
        // or null, gives false.
        if (channelApplication instanceof YSDKApplication) {
            return true;
        }
        return false;
    }

    @Override
    public void onApplicationCreate(Application channelApplication) {
        super.onApplicationCreate(channelApplication);

    }


    @Override
    public void attachBaseContext(Application application, Context base) {
        super.attachBaseContext(application, base);
        // MultiDex is installed after the parent's attach logic, on the base context passed in.
        MultiDex.install(base);
    }
}
