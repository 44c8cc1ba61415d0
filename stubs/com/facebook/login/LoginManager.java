package com.facebook.login;

import android.app.Fragment;

import com.facebook.AccessToken;
import com.facebook.CallbackManager;
import com.facebook.FacebookCallback;

import java.util.Collection;
import java.util.UUID;

/**
 * Stand-in for the Facebook SDK's sign-in (a sign-in service, not rebuilt): a sign-in succeeds at
 * once with a new access token, reported to the registered callback.
 */
public class LoginManager {
    private static final LoginManager INSTANCE = new LoginManager();
    private FacebookCallback<LoginResult> callback;

    public static LoginManager getInstance() {
        return INSTANCE;
    }

    public void registerCallback(CallbackManager callbackManager, FacebookCallback<LoginResult> callback) {
        this.callback = callback;
    }

    public void logInWithReadPermissions(Fragment fragment, Collection<String> permissions) {
        // Facebook's LoginManager opens its login screen and reports through the CallbackManager.
        // This stub calls the callback during the call with a random token, and it ignores
        // callbackManager.
        callback.onSuccess(new LoginResult(new AccessToken(UUID.randomUUID().toString().replace("-", ""))));
    }
}
