/*
 * Static state only: the shared tag, which BindContorl also reads to decide on its loading dialog,
 * and onResp. Only a successful SendAuth answer binds, and what it stores is the authorization
 * code, not a token.
 */
package com.jay.sdk.hm.linkSDK;

import android.content.Context;

import com.jay.sdk.hm.control.UIInstance;
import com.jay.sdk.hm.utils.UserStore;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.modelmsg.SendAuth;

/**
 * WeChat sign-in. BindReg is "BindAccountReg" while a sign-in is for binding the account; WeChat's
 * answer then marks WeChat bound and binds it to the HM account through the bind screen.
 */
public class WeixinLinkSDK {
    public static String BindReg = "";

    /**
     * Takes WeChat's answer, which reaches the app's WXEntryActivity. A cancelled or denied
     * answer only clears the tag.
     */
    public static void onResp(Context context, BaseResp resp) {
        // An answer that arrives while no bind is pending is ignored and leaves everything as it
        // was.
        if (!"BindAccountReg".equals(BindReg)) {
            return;
        }
        // Cleared before the result check, so a failed answer still ends the wait for a bind.
        BindReg = "";
        if (resp.errCode == BaseResp.ErrCode.ERR_OK && resp instanceof SendAuth.Resp) {
            UserStore.setWeixinLogin(context, "bind");
            UserStore.setOtherLToken(context, ((SendAuth.Resp) resp).code);
            UIInstance.bindFrag.bindToOther();
        }
    }
}
