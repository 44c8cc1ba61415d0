/*
 * Holds one QQ client, created in regToQQ, and starts a QQ login from a fragment with the caller's
 * listener. regToQQ must run before LoginQQ, and until it does regToQQout returns null.
 * initOpenidAndToken reads the access token from the sign-in JSON, and only under the bind tag
 * does it store the token and start the bind.
 */
package com.jay.sdk.hm.linkSDK;

import android.app.Fragment;
import android.content.Context;

import com.jay.sdk.hm.constant.Config;
import com.jay.sdk.hm.control.UIInstance;
import com.jay.sdk.hm.utils.UserStore;
import com.tencent.tauth.IUiListener;
import com.tencent.tauth.Tencent;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * QQ sign-in. A sign-in tagged BindReg "BindAccountReg" marks QQ bound and binds it to the HM
 * account through the bind screen.
 */
public class QQLinkSDK {
    public static String BindReg = "";
    private static QQLinkSDK instance;
    private Tencent tencent;
    private Context context;

    public static QQLinkSDK qqLinkSDK() {
        if (instance == null) {
            instance = new QQLinkSDK();
        }
        return instance;
    }

    public void regToQQ(Context context) {
        // Kept as the application context, which initOpenidAndToken later writes preferences with.
        this.context = context.getApplicationContext();
        tencent = Tencent.createInstance(Config.QQ_APP_ID, this.context);
    }

    public Tencent regToQQout() {
        return tencent;
    }

    public void LoginQQ(Fragment fragment, IUiListener listener) {
        tencent.login(fragment, "all", listener);
    }

    /**
     * Takes QQ's sign-in answer.
     */
    public void initOpenidAndToken(JSONObject answer) throws JSONException {
        // Read before the tag check, so a missing access_token throws JSONException even when no
        // bind is pending.
        String token = answer.getString("access_token");
        if ("BindAccountReg".equals(BindReg)) {
            BindReg = "";
            UserStore.setQQLogin(context, "bind");
            UserStore.setOtherLToken(context, token);
            // bindFrag must already be set, since it is called without a null check.
            UIInstance.bindFrag.bindToOther();
        }
    }
}
