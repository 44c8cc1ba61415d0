package com.google.android.gms.auth.api.signin;

import android.content.Intent;

import java.util.UUID;

/**
 * Stand-in for Google sign-in's client (see GoogleSignIn).
 */
public class GoogleSignInClient {
    /**
     * The sign-in screen's intent. The stand-in signs a new account in at once, so the intent
     * already holds the answer that the screen returns.
     */
    public Intent getSignInIntent() {
        return new Intent(GoogleSignIn.ACTION_SIGN_IN).putExtra(GoogleSignIn.EXTRA_ID_TOKEN, UUID.randomUUID().toString().replace("-", ""));
    }
}
