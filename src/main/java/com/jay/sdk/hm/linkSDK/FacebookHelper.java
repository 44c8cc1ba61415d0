/*
 * A lazily created single instance holds the application context and the callback manager.
 * initFacebook creates the manager and registers one login callback with LoginManager. The screen
 * must pass its activity results to facebookCallbackManager for that callback to fire. Successful
 * sign-ins without the tag are ignored, and so are cancels and errors.
 */
package com.jay.sdk.hm.linkSDK;

import android.app.Activity;
import android.content.Context;

import com.facebook.CallbackManager;
import com.facebook.FacebookCallback;
import com.facebook.FacebookException;
import com.facebook.login.LoginManager;
import com.facebook.login.LoginResult;
import com.jay.sdk.hm.control.UIInstance;
import com.jay.sdk.hm.utils.UserStore;

/**
 * Facebook sign-in. A sign-in tagged BindReg "BindAccountReg" marks Facebook bound and binds it
 * to the HM account through the bind screen.
 */
public class FacebookHelper {
    public static String BindReg = "";
    private static FacebookHelper instance;
    private Context context;
    public CallbackManager facebookCallbackManager;

    public static FacebookHelper FaceBookSDK(Activity activity) {
        if (instance == null) {
            instance = new FacebookHelper();
        }
        // Replaced with the application context on every call, so no activity is held.
        instance.context = activity.getApplicationContext();
        return instance;
    }

    public void initFacebook() {
        // Each call makes a new manager and registers again, so callers must use the latest
        // facebookCallbackManager.
        facebookCallbackManager = CallbackManager.Factory.create();
        LoginManager.getInstance().registerCallback(facebookCallbackManager, new FacebookCallback<LoginResult>() {
            @Override
            public void onSuccess(LoginResult result) {
                if ("BindAccountReg".equals(BindReg)) {
                    // Cleared first so that a later sign-in is not treated as a bind.
                    BindReg = "";
                    UserStore.setFaceBookLogin(context, "bind");
                    UserStore.setOtherLToken(context, result.getAccessToken().getToken());
                    // bindFrag must already be set, since it is called without a null check.
                    UIInstance.bindFrag.bindToOther();
                }
            }

            @Override
            public void onCancel() {
            }

            @Override
            public void onError(FacebookException error) {
            }
        });
    }
}
