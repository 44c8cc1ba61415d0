package com.google.android.gms.auth.api.signin;

import android.app.Activity;
import android.content.Intent;

/**
 * Stand-in for Google sign-in (a sign-in service, not rebuilt). Its sign-in screen answers with
 * the account in the result intent; a result without one is a cancelled sign-in.
 */
public class GoogleSignIn {
    static final String ACTION_SIGN_IN = "com.google.android.gms.auth.GOOGLE_SIGN_IN";
    static final String EXTRA_ID_TOKEN = "googleSignInIdToken";

    public static GoogleSignInClient getClient(Activity activity) {
        return new GoogleSignInClient();
    }

    public static GoogleSignInAccount getSignedInAccountFromIntent(Intent data) {
        if (data == null || data.getStringExtra(EXTRA_ID_TOKEN) == null) {
            return null;
        }
        return new GoogleSignInAccount(data.getStringExtra(EXTRA_ID_TOKEN));
    }
}
