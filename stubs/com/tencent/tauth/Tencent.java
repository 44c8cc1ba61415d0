package com.tencent.tauth;

import android.app.Fragment;
import android.content.Context;
import android.content.Intent;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.UUID;

/**
 * Stand-in for the QQ sign-in SDK (a sign-in service, not rebuilt): login signs a new QQ user in
 * at once and answers the listener as QQ would, with an openid and access token. No answer is left
 * for onActivityResult.
 */
public class Tencent {

    public static Tencent createInstance(String appId, Context context) {
        return new Tencent();
    }

    public int login(Fragment fragment, String scope, IUiListener listener) {
        JSONObject answer = new JSONObject();
        try {
            answer.put("openid", UUID.randomUUID().toString().replace("-", "").toUpperCase());
            answer.put("access_token", UUID.randomUUID().toString().replace("-", ""));
            answer.put("expires_in", "7776000");
        } catch (JSONException e) {
            throw new IllegalStateException(e);
        }
        // Tencent's login opens QQ's sign-in and answers through onActivityResultData; this stub
        // calls the listener during the call with a random openid and token.
        listener.onComplete(answer);
        return 0;
    }

    public boolean onActivityResult(int requestCode, int resultCode, Intent data) {
        return false;
    }

    public static boolean onActivityResultData(int requestCode, int resultCode, Intent data, IUiListener listener) {
        return false;
    }
}
