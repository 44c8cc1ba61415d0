package com.google.android.gms.auth.api.signin;

import android.app.Activity;
import android.content.Intent;

import com.google.android.gms.common.api.ApiException;
import com.google.android.gms.tasks.Task;

/**
 * Stand-in for Google sign-in (a sign-in service, not rebuilt). Its sign-in screen answers with
 * the account in the result intent; a result without one is a cancelled sign-in.
 */
public class GoogleSignIn {
    static final String ACTION_SIGN_IN = "com.google.android.gms.auth.GOOGLE_SIGN_IN";
    static final String EXTRA_SIGNED_IN = "googleSignInSignedIn";
    static final String EXTRA_ID_TOKEN = "googleSignInIdToken";

    public static GoogleSignInClient getClient(Activity activity, GoogleSignInOptions options) {
        return new GoogleSignInClient(options);
    }

    public static Task<GoogleSignInAccount> getSignedInAccountFromIntent(final Intent data) {
        return new Task<GoogleSignInAccount>() {
            @Override
            public <X extends Throwable> GoogleSignInAccount getResult(Class<X> exceptionType) throws X {
                // Google's version reads the sign-in screen's result; this stub reads only two
                // extras and treats anything else as cancelled.
                if (data == null || !data.getBooleanExtra(EXTRA_SIGNED_IN, false)) {
                    throw exceptionType.cast(new ApiException("12501: sign-in cancelled"));
                }
                return new GoogleSignInAccount(data.getStringExtra(EXTRA_ID_TOKEN));
            }
        };
    }
}
