/*
 * Holds the state and defaults shared by every channel: the build package, the callbacks FastSdk
 * installs, the current context and the result of the login check. Optional features answer with a
 * "not supported" reply or a log line, and lifecycle hooks do nothing, so a channel must implement
 * only login, logout, exit and pay. After its SDK login a channel fills channelUid, sessionId and
 * extendInfo and calls validateSid, which stores the platform server's answer in
 * userLoginResponse. getCallBackInfo and FastSdk.getUid read that answer later, so before a
 * successful check they see null.
 */
package com.belrevex.open.fastaccess.channel;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.alibaba.fastjson.parser.Feature;
import com.belrevex.open.fastaccess.channel.callback.FacebookShareCallback;
import com.belrevex.open.fastaccess.channel.callback.FacebookShareType;
import com.belrevex.open.fastaccess.channel.callback.ILoginResponse;
import com.belrevex.open.fastaccess.channel.callback.LoginCallback;
import com.belrevex.open.fastaccess.channel.callback.ProductCallback;
import com.belrevex.open.fastaccess.channel.callback.RealNameAuthCallBack;
import com.belrevex.open.fastaccess.channel.callback.ThirdPayCallback;
import com.belrevex.open.fastaccess.channel.util.LogUtil;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Base of every channel. FastSdk creates the channel named in the build package, fills the
 * callbacks and forwards each call to the hooks below; a channel overrides the ones it supports.
 */
public abstract class AbstractChannelInterfaceImpl {

    /**
     * Set once in the constructor to the same object FastSdk holds, so the ids here match the ones
     * AccessHttpService.postPlatform adds to every request.
     */
    protected BuildPackageInfo buildPackageInfo;
    /**
     * FastSdk.onCreate installs this before applicationInit runs; the default applicationInit
     * calls it directly, so it must be set by then.
     */
    protected InitCallback initCallback;
    /**
     * Replaced on onCreate and on every onResume, so it tracks the latest activity FastSdk passed
     * in.
     */
    protected Context currentContext;
    /**
     * Null until validateSid succeeds; each later successful check replaces it.
     */
    protected UserLoginResponse userLoginResponse;
    /**
     * Set by FastSdk.setLoginCallback; the base class itself never calls it.
     */
    protected LoginCallback loginCallback;
    /**
     * Set by FastSdk.pay just before the channel's pay runs; it is the same callback that pay
     * receives as an argument.
     */
    protected PayCallback payCallback;
    /**
     * Filled by the channel from its SDK's login; validateSid sends them to the platform server.
     */
    protected String channelUid;
    protected String sessionId;
    protected String extendInfo;

    public AbstractChannelInterfaceImpl(BuildPackageInfo buildPackageInfo) {
        this.buildPackageInfo = buildPackageInfo;
    }

    public void onCreate(Context context) {
        currentContext = context;
    }

    public Context getCurrentContext() {
        return currentContext;
    }

    /**
     * Asks the platform server to check the channel login; its answer becomes userLoginResponse.
     */
    protected void validateSid(Context context, final ILoginResponse loginResponse) {
        // Null values are dropped by the form encoding, so a channel that leaves extendInfo unset
        // sends only the other two keys.
        Map<String, String> params = new HashMap<>();
        params.put("channelUid", channelUid);
        params.put("sessionId", sessionId);
        params.put("extendInfo", extendInfo);
        // The context must be an Activity for this cast; postPlatform adds the product and channel
        // ids itself.
        AccessHttpService.postPlatform((Activity) context, buildPackageInfo, "/login/check", params, new AccessHttpService.PlatformResult() {
            @Override
            public void onSuccess(JSONObject data) {
                // The data object is written back to text and bound to UserLoginResponse;
                // SupportNonPublicField lets fastjson fill its private fields, which mostly lack
                // setters.
                userLoginResponse = JSON.parseObject(data.toJSONString(), UserLoginResponse.class, Feature.SupportNonPublicField);
                // The answer is stored before the listener runs, so the listener can already use
                // getCallBackInfo or FastSdk.getUid.
                loginResponse.success(userLoginResponse);
            }

            @Override
            public void onFail(String code, String msg) {
                // Only the message reaches the listener: the server's code is dropped, and
                // userLoginResponse keeps whatever value it had before.
                loginResponse.fail(msg);
            }
        });
    }

    /**
     * The pass-through info for the charge server: the game's callbackInfo with the product,
     * channel and user it belongs to.
     */
    protected String getCallBackInfo(String callbackInfo) {
        // Example: product 7, channel 3, uid 42 and callbackInfo "abc" give
        // {"productId":7,"channelId":3,"uid":42,"callbackInfo":"abc"}, though the key order may
        // vary; before a login check the uid is null, and fastjson leaves null entries out of the
        // text by default.
        JSONObject info = new JSONObject();
        info.put("productId", buildPackageInfo.getProductId());
        info.put("channelId", buildPackageInfo.getChannelInfo().getId());
        info.put("uid", userLoginResponse == null ? null : userLoginResponse.getUid());
        info.put("callbackInfo", callbackInfo);
        return info.toJSONString();
    }

    /**
     * The default reports success at once with an empty result; an override must report through
     * initCallback itself.
     */
    public void applicationInit(Context context) {
        initCallback.onInitSuccess("");
    }

    public abstract void login(Context context, Object extendInfo);

    public abstract void logout(Context context, Object extendInfo);

    public abstract void exit(Context context, Object extendInfo, ExitCallback exitCallback);

    public abstract void pay(Context context, PayParams payParams, PayCallback callback);

    public int getBalance() {
        return 0;
    }

    /**
     * Reached through FastSdk.setUserExtData; the default only logs the map.
     */
    protected void setUserExtData0(Context context, Map<String, String> extDataMap) {
        LogUtil.d("setUserExtData0:" + extDataMap);
    }

    /**
     * The keys are the function codes the channel handles. FastSdk reads only the keys, and a
     * fresh empty map means the channel has no special functions.
     */
    public Map<Integer, String> getSpecialFunctionCodes() {
        return new HashMap<>();
    }

    /**
     * FastSdk passes params here with all callback objects moved to the front.
     */
    public void invokeSpecialFunction(int functionCode, Object... params) {
        LogUtil.i("invokeSpecialFunction not supported:" + functionCode);
    }

    /**
     * The default answers at once with "not supported". The following defaults follow the same
     * pattern: facebookShare errors, supportShortterm reports false and getRealNameAuth calls
     * notSupport.
     */
    public void getProductInfo(List<String> itemIds, ProductCallback callback) {
        callback.onFail("not supported");
    }

    public void reportData(String eventName, Map<String, String> params) {
        LogUtil.i("reportData not supported:" + eventName);
    }

    public void facebookShare(FacebookShareType type, Object content, FacebookShareCallback callback) {
        callback.onError("not supported");
    }

    public void supportShortterm(ThirdPayCallback callback) {
        callback.result(false);
    }

    public void getRealNameAuth(Activity activity, RealNameAuthCallBack callBack, boolean isForce) {
        callBack.notSupport();
    }

    public void onStart(Context context) {
    }

    public void onRestart(Context context) {
    }

    /**
     * Unlike the other lifecycle hooks, the default onResume records the context, so an override
     * should call super to keep getCurrentContext current.
     */
    public void onResume(Context context) {
        currentContext = context;
    }

    public void onPause(Context context) {
    }

    public void onStop(Context context) {
    }

    public void onDestroy(Context context) {
    }

    public void onConfigurationChanged(Context context, Configuration newConfig) {
    }

    public void onActivityResult(Context context, int requestCode, int resultCode, Intent data) {
    }

    public void onNewIntent(Intent intent) {
    }

    public void onSaveInstanceState(Bundle outState) {
    }

    public void onBackPressed() {
    }

    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
    }

    public void applicationDestroy(Context context) {
    }
}
