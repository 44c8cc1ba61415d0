package com.google.android.gms.common.api;

/**
 * Stand-in for Google Play services' failed call (see auth.api.signin.GoogleSignIn).
 */
public class ApiException extends Exception {
    public ApiException(String message) {
        super(message);
    }
}
