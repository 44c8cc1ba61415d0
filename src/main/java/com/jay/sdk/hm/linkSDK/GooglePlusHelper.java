/*
 * initGooglePlus builds a sign-in client that asks for an ID token for the configured server
 * client ID. It wires the button to launch sign-in from the given screen with BindFragment's
 * request code. The screen's onActivityResult must pass the data to handleSignInResult. That
 * method reads the account and, only while the bind tag is set, stores its ID token as the
 * other-login token. The context and the client live in a lazily created single instance.
 */
package com.jay.sdk.hm.linkSDK;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.view.View;

import com.google.android.gms.auth.api.signin.GoogleSignIn;
import com.google.android.gms.auth.api.signin.GoogleSignInAccount;
import com.google.android.gms.auth.api.signin.GoogleSignInClient;
import com.google.android.gms.auth.api.signin.GoogleSignInOptions;
import com.google.android.gms.common.api.ApiException;
import com.jay.sdk.hm.constant.Config;
import com.jay.sdk.hm.control.BindContorl;
import com.jay.sdk.hm.control.UIInstance;
import com.jay.sdk.hm.ui.BindFragment;
import com.jay.sdk.hm.utils.UserStore;

/**
 * Google sign-in. The sign-in button starts Google's sign-in screen; its answer comes back
 * through the screen's onActivityResult. A sign-in tagged BindReg "BindAccountReg" marks Google
 * bound and binds it to the HM account through the bind screen.
 */
public class GooglePlusHelper {
    public static String BindReg = "";
    private static GooglePlusHelper instance;
    private Context context;
    private GoogleSignInClient client;

    public static GooglePlusHelper GoogleSdk() {
        if (instance == null) {
            instance = new GooglePlusHelper();
        }
        return instance;
    }

    public static void initGooglePlus(Activity activity, View signInButton, final BindContorl screen) {
        // The application context is kept rather than the activity, and handleSignInResult later
        // writes preferences with it.
        GoogleSdk().context = activity.getApplicationContext();
        // The helper reads the account's ID token, so the sign-in asks for one.
        GoogleSignInOptions options = new GoogleSignInOptions.Builder(GoogleSignInOptions.DEFAULT_SIGN_IN)
                .requestIdToken(Config.GOOGLE_SERVER_CLIENT_ID).build();
        GoogleSdk().client = GoogleSignIn.getClient(activity, options);
        signInButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The screen's own click handling runs first, before the sign-in screen opens.
                screen.onClick(v);
                // Started from the fragment so the result comes back to its onActivityResult under
                // REQUEST_CODE_GOOGLE_PLUS.
                screen.startActivityForResult(GoogleSdk().client.getSignInIntent(), BindFragment.REQUEST_CODE_GOOGLE_PLUS);
            }
        });
    }

    public static void handleSignInResult(Intent data) {
        GoogleSignInAccount account;
        try {
            // On failure getResult throws ApiException rather than returning null.
            account = GoogleSignIn.getSignedInAccountFromIntent(data).getResult(ApiException.class);
        } catch (ApiException e) {
            // The sign-in failed or was cancelled, so nothing is bound.
            return;
        }
        // A sign-in without the tag is read and then dropped.
        if ("BindAccountReg".equals(BindReg)) {
            BindReg = "";
            UserStore.setGoogleLogin(GoogleSdk().context, "bind");
            // The stored value is the ID token, which the options in initGooglePlus always
            // request.
            UserStore.setOtherLToken(GoogleSdk().context, account.getIdToken());
            // bindFrag must already be set, since it is called without a null check.
            UIInstance.bindFrag.bindToOther();
        }
    }
}
