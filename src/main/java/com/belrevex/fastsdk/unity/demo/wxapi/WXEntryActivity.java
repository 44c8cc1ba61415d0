/*
 * Receives the WeChat open SDK's callback intent: onCreate builds an API object from the
 * configured app id, lets it dispatch the intent to onReq or onResp on this activity, then
 * finishes at once without showing anything. Incoming requests are ignored, and each response goes
 * to WeixinLinkSDK.onResp together with this activity.
 */
package com.belrevex.fastsdk.unity.demo.wxapi;

import android.app.Activity;
import android.os.Bundle;

import com.jay.sdk.hm.constant.Config;
import com.jay.sdk.hm.linkSDK.WeixinLinkSDK;
import com.tencent.mm.opensdk.modelbase.BaseReq;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.openapi.IWXAPIEventHandler;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

/**
 * WeChat delivers its answers to this activity of the app's package. The SDK reads the intent
 * and hands the answer to WeixinLinkSDK; the activity then closes.
 */
public class WXEntryActivity extends Activity implements IWXAPIEventHandler {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        WXAPIFactory.createWXAPI(this, Config.WECHAT_APP_ID, true).handleIntent(getIntent(), this);
        finish();
    }

    @Override
    public void onReq(BaseReq req) {
    }

    @Override
    public void onResp(BaseResp resp) {
        WeixinLinkSDK.onResp(this, resp);
    }
}
