package com.google.android.gms.auth.api.signin;

import android.content.Intent;

import java.util.UUID;

/**
 * Stand-in for Google sign-in's client (see GoogleSignIn).
 */
public class GoogleSignInClient {
    private final GoogleSignInOptions options;

    GoogleSignInClient(GoogleSignInOptions options) {
        this.options = options;
    }

    /**
     * The sign-in screen's intent. The stand-in signs a new account in at once, so the intent
     * already holds the answer that the screen returns.
     */
    public Intent getSignInIntent() {
        // Unlike Google's, this intent already holds a signed-in answer and a random ID token.
        Intent intent = new Intent(GoogleSignIn.ACTION_SIGN_IN).putExtra(GoogleSignIn.EXTRA_SIGNED_IN, true);
        if (options.serverClientId != null) {
            intent.putExtra(GoogleSignIn.EXTRA_ID_TOKEN, UUID.randomUUID().toString().replace("-", ""));
        }
        return intent;
    }
}
