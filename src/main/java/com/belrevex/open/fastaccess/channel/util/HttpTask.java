/*
 * A builder-style request runner: each setter returns the task so calls chain, and every execute
 * starts a new thread. The worker calls AccessHttpService.request with the url, params and post
 * flag, then folds the outcome into a code and a message. It posts these back to the activity's UI
 * thread, where the dialog is closed before the response runs.
 */
package com.belrevex.open.fastaccess.channel.util;

import android.app.Activity;
import android.app.ProgressDialog;

import com.belrevex.open.fastaccess.channel.AccessHttpService;

import java.util.Map;

/**
 * Sends one request on a background thread and hands the result to the response on the UI thread.
 * A progress dialog shows while it runs unless setShowProgressDialog(false).
 */
public class HttpTask {
    private final Activity activity;
    private final AsyncHttpResponse response;
    private String url;
    private boolean post;
    private boolean showProgressDialog = true;
    private Map<String, String> params;

    public HttpTask(Activity activity, AsyncHttpResponse response) {
        this.activity = activity;
        this.response = response;
    }

    public HttpTask setUrl(String url) {
        this.url = url;
        return this;
    }

    public HttpTask setPost(boolean post) {
        this.post = post;
        return this;
    }

    public HttpTask setShowProgressDialog(boolean showProgressDialog) {
        this.showProgressDialog = showProgressDialog;
        return this;
    }

    public HttpTask setParams(Map<String, String> params) {
        this.params = params;
        return this;
    }

    public void execute() {
        // The dialog is created on the calling thread, so with the dialog on, execute must be
        // called from the UI thread.
        final ProgressDialog dialog = showProgressDialog ? ProgressDialog.show(activity, null, "请稍候...") : null;
        new Thread(new Runnable() {
            @Override
            public void run() {
                String body = null;
                String error = null;
                try {
                    // Any exception is caught here, not only I/O errors; it is logged and kept as
                    // its toString text.
                    body = AccessHttpService.request(url, params, post);
                } catch (Exception e) {
                    LogUtil.e("request " + url + " failed", e);
                    error = e.toString();
                }
                // Example: body "{}" gives code 1 and message "{}", while a thrown exception gives
                // code 0 and its toString. A null body with no exception gives code 0 and a null
                // message.
                final int httpCode = body != null ? 1 : 0;
                final String retMsg = body != null ? body : error;
                activity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        // The isShowing check keeps a dialog that was already closed elsewhere
                        // from being dismissed again.
                        if (dialog != null && dialog.isShowing()) {
                            dialog.dismiss();
                        }
                        // Runs on the UI thread, always after the dialog is gone.
                        response.getMsg(httpCode, retMsg);
                    }
                });
            }
        }).start();
    }
}
