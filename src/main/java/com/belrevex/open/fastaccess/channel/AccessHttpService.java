/*
 * Carries the SDK's HTTP traffic. request is the blocking core: it form-encodes the parameters,
 * sends them as a POST body or a GET query, and returns the body text of a 200 answer, while
 * doPost wraps it and turns any IOException into null. postPlatform adds the product and channel
 * ids and hands the request to HttpTask. Its PlatformResult overload unwraps the platform server's
 * code/data/msg envelope into one onSuccess or onFail call.
 */
package com.belrevex.open.fastaccess.channel;

import android.app.Activity;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.belrevex.open.fastaccess.channel.util.AsyncHttpResponse;
import com.belrevex.open.fastaccess.channel.util.HttpTask;
import com.belrevex.open.fastaccess.channel.util.LogUtil;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.Map;

/**
 * HTTP calls to the platform and charge servers. Parameters travel form-encoded.
 */
public class AccessHttpService {

    /**
     * The callback of the envelope-unwrapping postPlatform; onFail gets the server's code as text,
     * or "-1" or "-2" for failures found before the envelope can be read.
     */
    public interface PlatformResult {
        void onSuccess(JSONObject data);

        void onFail(String code, String msg);
    }

    /**
     * Blocking POST; returns the body, or null when the request fails.
     */
    public static String doPost(String url, Map<String, String> params) {
        try {
            return request(url, params, true);
        } catch (IOException e) {
            LogUtil.e("doPost " + url + " failed", e);
            return null;
        }
    }

    /**
     * Blocking request; a status other than 200 throws.
     */
    public static String request(String url, Map<String, String> params, boolean post) throws IOException {
        // Example: {a=1, b="x y"} encodes to a=1&b=x+y, in the map's iteration order; for a GET to
        // /list?v=2 the URL becomes /list?v=2&a=1&b=x+y.
        String form = encode(params);
        if (!post && form.length() > 0) {
            url += (url.contains("?") ? "&" : "?") + form;
        }
        HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
        // Both timeouts are 10 seconds, and a timeout surfaces as an IOException from the calls
        // below.
        connection.setConnectTimeout(10000);
        connection.setReadTimeout(10000);
        try {
            if (post) {
                // setDoOutput must come before getOutputStream, and try-with-resources closes the
                // body stream before the response code is read.
                connection.setDoOutput(true);
                connection.setRequestProperty("Content-Type", "application/x-www-form-urlencoded; charset=UTF-8");
                try (OutputStream out = connection.getOutputStream()) {
                    out.write(form.getBytes(StandardCharsets.UTF_8));
                }
            }
            // Any status other than 200, other 2xx codes included, throws; the finally block still
            // disconnects.
            if (connection.getResponseCode() != HttpURLConnection.HTTP_OK) {
                throw new IOException("HTTP " + connection.getResponseCode() + " from " + url);
            }
            try (InputStream in = connection.getInputStream()) {
                return readText(in);
            }
        } finally {
            connection.disconnect();
        }
    }

    /**
     * Reads the stream to its end as UTF-8 text.
     */
    static String readText(InputStream in) throws IOException {
        ByteArrayOutputStream text = new ByteArrayOutputStream();
        byte[] buffer = new byte[4096];
        for (int n; (n = in.read(buffer)) > 0; ) {
            text.write(buffer, 0, n);
        }
        // Decoding once at the end keeps a multi-byte UTF-8 character intact even when it is split
        // across two 4096-byte reads.
        return text.toString("UTF-8");
    }

    private static String encode(Map<String, String> params) throws IOException {
        StringBuilder form = new StringBuilder();
        if (params != null) {
            for (Map.Entry<String, String> entry : params.entrySet()) {
                // An entry with a null value is skipped whole, key included. An empty or null map
                // gives an empty string, so no '?' is added to a GET URL.
                if (entry.getValue() == null) {
                    continue;
                }
                if (form.length() > 0) {
                    form.append('&');
                }
                form.append(URLEncoder.encode(entry.getKey(), "UTF-8")).append('=').append(URLEncoder.encode(entry.getValue(), "UTF-8"));
            }
        }
        return form.toString();
    }

    /**
     * Posts to the platform server with the product and channel ids added; the response gets the
     * answer as it comes.
     */
    public static void postPlatform(Activity activity, BuildPackageInfo buildPackageInfo, String path, Map<String, String> params,
                                    AsyncHttpResponse response) {
        // The copy leaves the caller's map unchanged, and the ids written next overwrite any
        // productId or channelId the caller put in; params must be non-null for the copy.
        Map<String, String> form = new HashMap<>(params);
        // String concatenation turns the Integer ids into text.
        form.put("productId", buildPackageInfo.getProductId() + "");
        form.put("channelId", buildPackageInfo.getChannelInfo().getId() + "");
        // The path is appended to platformUrl as is, with no separator added; no progress dialog
        // is shown.
        new HttpTask(activity, response).setUrl(buildPackageInfo.getPlatformUrl() + path).setPost(true).setShowProgressDialog(false)
                .setParams(form).execute();
    }

    /**
     * Posts to the platform server, which answers {"code":0,"data":{...}} on success and
     * {"code":n,"msg":"..."} otherwise.
     */
    public static void postPlatform(Activity activity, BuildPackageInfo buildPackageInfo, String path, Map<String, String> params,
                                    final PlatformResult result) {
        postPlatform(activity, buildPackageInfo, path, params, new AsyncHttpResponse() {
            @Override
            public void getMsg(int httpCode, String retMsg) {
                // httpCode 1 is the only value treated as a delivered answer; anything else fails
                // with code "-1" and the raw message.
                if (httpCode != 1) {
                    result.onFail("-1", retMsg);
                    return;
                }
                JSONObject answer;
                try {
                    // Text that is not JSON fails with "-2". Empty text parses to null, which the
                    // branch below also maps to "-2".
                    answer = JSON.parseObject(retMsg);
                } catch (Exception e) {
                    result.onFail("-2", retMsg);
                    return;
                }
                // getIntValue reads a missing code as 0, so an answer without a code counts as
                // success.
                if (answer != null && answer.getIntValue("code") == 0) {
                    JSONObject data = answer.getJSONObject("data");
                    // A missing data object becomes an empty one, so onSuccess never receives
                    // null.
                    result.onSuccess(data != null ? data : new JSONObject());
                } else {
                    // Example: {"code":5,"msg":"busy"} gives onFail("5", "busy").
                    result.onFail(answer == null ? "-2" : answer.getString("code"), answer == null ? retMsg : answer.getString("msg"));
                }
            }
        });
    }
}
