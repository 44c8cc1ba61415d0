/*
 * Subclasses supply the form fields and registerSuccess. This base turns input into parameter maps
 * and sends each as a POST with HttpTask to Config.HM_SERVER_URL plus a path, always including the
 * stored access token from UserStore. The screen's own loading dialog opens before sending and
 * closes when the answer arrives. A third-party bind goes through the same path, but its success
 * only shows a toast.
 */
package com.jay.sdk.hm.control;

import android.app.Activity;
import android.app.Fragment;
import android.app.ProgressDialog;
import android.content.Context;
import android.view.View;
import android.widget.EditText;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.belrevex.open.fastaccess.channel.util.AsyncHttpResponse;
import com.belrevex.open.fastaccess.channel.util.HttpTask;
import com.jay.sdk.hm.R;
import com.jay.sdk.hm.constant.Config;
import com.jay.sdk.hm.linkSDK.WeixinLinkSDK;
import com.jay.sdk.hm.net.bean.RegisterResult;
import com.jay.sdk.hm.utils.ToastUtil;
import com.jay.sdk.hm.utils.UserStore;

import java.util.HashMap;
import java.util.Map;

/**
 * Base of the account screens: the requests to the HM account server and the navigation between
 * screens. A register or bind that the server accepts reaches registerSuccess; a refusal shows
 * the server's message.
 */
public abstract class BindContorl extends Fragment implements View.OnClickListener, View.OnFocusChangeListener {

    /**
     * Set in onAttach, and used by doRegister, doBind and the loading dialog, so those need the
     * fragment to be attached.
     */
    protected Activity mActivity;
    /**
     * Kept so that send's answer can dismiss the dialog opened for that request.
     */
    private ProgressDialog loadingDialog;

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // The cast means the host context must be an Activity.
        mActivity = (Activity) context;
    }

    public abstract void registerSuccess(RegisterResult result);

    /**
     * Shows the next screen in this one's place; back returns here.
     */
    public void start(Fragment fragment) {
        // getId() is the id of the container this fragment sits in, so the new screen takes the
        // same slot. The null back-stack name means entries pop in order only.
        getFragmentManager().beginTransaction().replace(getId(), fragment).addToBackStack(null).commit();
    }

    /**
     * Registers the name and password as a new HM account.
     */
    public void doRegister(EditText name, EditText password, Context context) {
        // The request uses mActivity; the context argument only serves to read the stored token.
        send(mActivity, "/register", credentials(name, password, context), true);
    }

    /**
     * Binds the name and password to the logged-in account.
     */
    public void doBind(EditText name, EditText password, Context context) {
        send(mActivity, "/bind", credentials(name, password, context), true);
    }

    /**
     * Binds the third-party account of the type, signed in with the other-login token, to the
     * logged-in account.
     */
    public void bindAccountOther(Activity activity, Context context, int accountType) {
        Map<String, String> params = new HashMap<>();
        params.put("token", UserStore.getToken(context));
        params.put("accountType", accountType + "");
        params.put("otherToken", UserStore.getOtherLToken(context));
        // With register false, a success shows the bind toast instead of calling registerSuccess.
        send(activity, "/bindOther", params, false);
    }

    private Map<String, String> credentials(EditText name, EditText password, Context context) {
        Map<String, String> params = new HashMap<>();
        params.put("token", UserStore.getToken(context));
        // The text is sent as typed, with no trimming and no empty check.
        params.put("name", name.getText().toString());
        params.put("password", password.getText().toString());
        return params;
    }

    private void send(final Activity activity, String path, Map<String, String> params, final boolean register) {
        // The dialog is shown on the calling thread, so send must run on the UI thread.
        doShowLoadingDialog();
        // At the end of this chain HttpTask's own dialog is turned off, so only the screen's
        // dialog shows.
        new HttpTask(activity, new AsyncHttpResponse() {
            @Override
            public void getMsg(int httpCode, String retMsg) {
                // The dismiss comes before any parsing, so the dialog closes on every answer, good
                // or bad.
                if (loadingDialog != null) {
                    loadingDialog.dismiss();
                }
                // Code 1 means a body arrived. Code 0 leaves answer null, and retMsg then holds
                // HttpTask's error text.
                JSONObject answer = httpCode == 1 ? JSON.parseObject(retMsg) : null;
                // Any nonzero code counts as a refusal. Example: {"code":2,"msg":"x"} shows x, and
                // a network failure shows the error text.
                if (answer == null || answer.getIntValue("code") != 0) {
                    ToastUtil.getInstance(activity).showToast(answer == null ? retMsg : answer.getString("msg"), 1);
                } else if (register) {
                    // toJavaObject fills access_token and refresh_token from the answer's keys of
                    // the same names.
                    registerSuccess(answer.toJavaObject(RegisterResult.class));
                } else {
                    ToastUtil.getInstance(activity).showToast(activity.getString(R.string.hmaccount_bindsuccess), 1);
                }
            }
        }).setUrl(Config.HM_SERVER_URL + path).setPost(true).setShowProgressDialog(false).setParams(params).execute();
    }

    public void doShowLoadingDialog() {
        // A dialog that is still showing is reused so repeated calls don't stack dialogs; a
        // dismissed one is replaced.
        if (loadingDialog == null || !loadingDialog.isShowing()) {
            loadingDialog = ProgressDialog.show(mActivity, null, "请稍候...");
        }
    }

    /**
     * While a WeChat bind waits for WeChat's answer, the screen shows it is loading.
     */
    public void doShowLoadingDialogToWeixin() {
        // Reads WeixinLinkSDK's shared static tag. WeChat's answer clears that tag, so a call
        // after the answer shows nothing.
        if ("BindAccountReg".equals(WeixinLinkSDK.BindReg)) {
            doShowLoadingDialog();
        }
    }
}
