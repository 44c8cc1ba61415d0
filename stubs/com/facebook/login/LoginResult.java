package com.facebook.login;

/**
 * Stand-in for the Facebook SDK's sign-in result (see LoginManager).
 */
public class LoginResult {
    private final String accessToken;

    LoginResult(String accessToken) {
        this.accessToken = accessToken;
    }

    public String getAccessToken() {
        return accessToken;
    }
}
