/*
 * Sends BI events to the platform's /bi path with three form fields: the uid captured at
 * construction, the metric type and the JSON text. The reply text goes to SendBICallback.onResult
 * as received, whether the request succeeded or not, with no envelope check, so the caller must
 * read it.
 */
package com.belrevex.open.fastaccess.channel.bi;

import android.app.Activity;

import com.belrevex.open.fastaccess.channel.BuildPackageInfo;
import com.belrevex.open.fastaccess.channel.util.AsyncHttpResponse;
import com.belrevex.open.fastaccess.channel.AccessHttpService;

import java.util.HashMap;
import java.util.Map;

/**
 * Sends the game's BI events to the platform server.
 */
public class BiInterface {
    private final Activity activity;
    private final BuildPackageInfo buildPackageInfo;
    private final String uid;

    public BiInterface(Activity activity, BuildPackageInfo buildPackageInfo, String uid) {
        this.activity = activity;
        this.buildPackageInfo = buildPackageInfo;
        this.uid = uid;
    }

    /**
     * The server's answer text, or the error when the request fails, goes to the callback as is.
     */
    public void sendBIData(String metricType, String json, final SendBICallback callback) {
        Map<String, String> params = new HashMap<>();
        // A null uid, from an instance created before login, is dropped by the form encoding.
        params.put("uid", uid);
        params.put("metricType", metricType);
        params.put("data", json);
        AccessHttpService.postPlatform(activity, buildPackageInfo, "/bi", params, new AsyncHttpResponse() {
            @Override
            public void getMsg(int httpCode, String retMsg) {
                callback.onResult(retMsg);
            }
        });
    }
}
