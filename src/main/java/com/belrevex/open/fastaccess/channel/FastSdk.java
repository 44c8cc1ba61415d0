/*
 * Static entry point between the game and a single channel instance. onCreate must run first: it
 * binds the build package from assets, creates the named channel class by reflection through its
 * BuildPackageInfo constructor, installs initCallback and starts init. Until that succeeds,
 * buildPackageInfo and channelInterface are null and the other calls fail on them. Login, pay,
 * logout, exit, feature calls and lifecycle events go to the channel, while the maintenance check,
 * the server list and selection, and BI go to the platform server through AccessHttpService,
 * carrying the uid from the channel's last login check.
 */
package com.belrevex.open.fastaccess.channel;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.os.Bundle;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.alibaba.fastjson.parser.Feature;
import com.belrevex.open.fastaccess.channel.bi.BiInterface;
import com.belrevex.open.fastaccess.channel.callback.FacebookShareCallback;
import com.belrevex.open.fastaccess.channel.callback.FacebookShareType;
import com.belrevex.open.fastaccess.channel.callback.LoginCallback;
import com.belrevex.open.fastaccess.channel.callback.ProductCallback;
import com.belrevex.open.fastaccess.channel.callback.RealNameAuthCallBack;
import com.belrevex.open.fastaccess.channel.callback.ThirdPayCallback;
import com.belrevex.open.fastaccess.channel.pojo.FaceBookShareData;
import com.belrevex.open.fastaccess.channel.util.LogUtil;

import java.io.InputStream;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * The game's entry to the SDK. onCreate reads the build package from assets and creates its
 * channel; every other call goes to that channel or to the platform server.
 */
public class FastSdk {

    private static final String SDK_VERSION = "1.0.0";
    /**
     * Opened from the app's assets under this exact name, both here and, through
     * getBuildPackageInfo, by FastSdkApplication.
     */
    private static final String BUILD_PACKAGE_FILE = "fastsdk_build_package.json";

    /**
     * Shared static state that only onCreate sets. A second onCreate replaces both with new
     * objects, so callbacks installed on the old channel, such as loginCallback, are not carried
     * over.
     */
    private static BuildPackageInfo buildPackageInfo;
    private static AbstractChannelInterfaceImpl channelInterface;

    public static String getSdkVersion() {
        return SDK_VERSION;
    }

    /**
     * Reads the build package from the app's assets.
     */
    public static BuildPackageInfo getBuildPackageInfo(Context context) throws Exception {
        // try-with-resources closes the stream even when parsing fails; a missing file or bad JSON
        // throws to the caller.
        try (InputStream in = context.getAssets().open(BUILD_PACKAGE_FILE)) {
            // SupportNonPublicField lets fastjson fill the private fields, since BuildPackageInfo
            // has only getters.
            return JSON.parseObject(AccessHttpService.readText(in), BuildPackageInfo.class, Feature.SupportNonPublicField);
        }
    }

    /**
     * Creates the channel and starts its init; the result reaches initCallback.
     */
    public static void onCreate(Activity activity, InitCallback initCallback) {
        try {
            buildPackageInfo = getBuildPackageInfo(activity);
            // The class needs a public constructor taking exactly BuildPackageInfo. A missing
            // class or constructor, or a class that is not a channel, all end in the catch below.
            channelInterface = (AbstractChannelInterfaceImpl) Class.forName(buildPackageInfo.getChannelInterface())
                    .getConstructor(BuildPackageInfo.class).newInstance(buildPackageInfo);
        } catch (Exception e) {
            LogUtil.e("FastSdk init failed", e);
            // The game learns of the failure only through onInitFail with the exception text, and
            // init stops here.
            initCallback.onInitFail(e.toString());
            return;
        }
        // The order matters: initCallback and the context are set before applicationInit, because
        // the default applicationInit calls initCallback at once.
        channelInterface.initCallback = initCallback;
        channelInterface.onCreate(activity);
        channelInterface.applicationInit(activity);
    }

    public static AbstractChannelInterfaceImpl getChannelInterface() {
        return channelInterface;
    }

    public static ChannelInfo getChannelInfo() {
        return buildPackageInfo.getChannelInfo();
    }

    public static void setLoginCallback(LoginCallback loginCallback) {
        // The callback is stored on the current channel object, so this must be called after
        // onCreate.
        channelInterface.loginCallback = loginCallback;
    }

    /**
     * Starts the channel login directly, without the maintenance check of the overload below.
     */
    public static void login(Activity activity, Object extendInfo) {
        channelInterface.login(activity, extendInfo);
    }

    /**
     * Asks the platform server first: under maintenance only the callback hears of it, otherwise
     * (or when the server cannot say) the channel login starts.
     */
    public static void login(final Activity activity, final Object extendInfo, final OnMaintenanceCallback callback) {
        // The empty map is still needed, because postPlatform copies it and adds the product and
        // channel ids.
        AccessHttpService.postPlatform(activity, buildPackageInfo, "/maintenance", new HashMap<String, String>(), new AccessHttpService.PlatformResult() {
            @Override
            public void onSuccess(JSONObject data) {
                // getBooleanValue reads a missing flag as false, so an answer without it goes on
                // to login.
                if (data.getBooleanValue("maintenance")) {
                    callback.onMaintenance(data.getString("message"));
                } else {
                    login(activity, extendInfo);
                }
            }

            @Override
            public void onFail(String code, String msg) {
                LogUtil.e("maintenance check failed:" + msg);
                // A failed check, whether an HTTP or a server error, does not block login; only a
                // true maintenance flag does.
                login(activity, extendInfo);
            }
        });
    }

    public static void pay(Activity activity, PayParams payParams, PayCallback payCallback) {
        // The callback is stored on the channel as well as passed to pay, so channel code outside
        // the pay call can still reach it through payCallback.
        channelInterface.payCallback = payCallback;
        channelInterface.pay(activity, payParams, payCallback);
    }

    public static void logout(Activity activity, Object extendInfo) {
        channelInterface.logout(activity, extendInfo);
    }

    public static void exit(Activity activity, Object extendInfo, ExitCallback exitCallback) {
        channelInterface.exit(activity, extendInfo, exitCallback);
    }

    /**
     * The platform uid from the last login check as text, e.g. 42 becomes "42". Before a check it
     * is null, and the form encoding then leaves the uid field out of requests.
     */
    static String getUid() {
        UserLoginResponse user = channelInterface.userLoginResponse;
        return user == null ? null : user.getUid() + "";
    }

    public static void getServerList(Activity activity, String version, final GetServerListCallback callback) {
        Map<String, String> params = new HashMap<>();
        params.put("version", version);
        params.put("uid", getUid());
        AccessHttpService.postPlatform(activity, buildPackageInfo, "/server/list", params, new AccessHttpService.PlatformResult() {
            @Override
            public void onSuccess(JSONObject data) {
                // The data object is written back to text and bound to ServerInfos, whose servers
                // array comes from the data's servers key.
                callback.onSuccess(JSON.parseObject(data.toJSONString(), ServerInfos.class, Feature.SupportNonPublicField));
            }

            @Override
            public void onFail(String code, String msg) {
                callback.onFail(code, msg);
            }
        });
    }

    public static void selectServer(Activity activity, String serverId, final SelectServerCallback callback) {
        Map<String, String> params = new HashMap<>();
        params.put("serverId", serverId);
        params.put("uid", getUid());
        AccessHttpService.postPlatform(activity, buildPackageInfo, "/server/select", params, new AccessHttpService.PlatformResult() {
            @Override
            public void onSuccess(JSONObject data) {
                // Whatever data the server returns is ignored; only success or failure reaches the
                // game.
                callback.onSuccess();
            }

            @Override
            public void onFail(String code, String msg) {
                callback.onFail(code, msg);
            }
        });
    }

    public static BiInterface getBiInterface(Activity activity) {
        // The uid is captured now, so a BiInterface created before login keeps sending no uid even
        // after login.
        return new BiInterface(activity, buildPackageInfo, getUid());
    }

    public static void setUserExtData(Context context, Map<String, String> extData) {
        channelInterface.setUserExtData0(context, extData);
    }

    /**
     * Maps every code the channel reports to true and drops the channel's string values.
     */
    public static Map<Integer, Boolean> getSpecialFunctionCodes() {
        Map<Integer, Boolean> codes = new HashMap<>();
        for (Integer code : channelInterface.getSpecialFunctionCodes().keySet()) {
            codes.put(code, true);
        }
        return codes;
    }

    public static boolean hasFunctionCode(int functionCode) {
        // Asks the channel afresh on each call; nothing is cached.
        return channelInterface.getSpecialFunctionCodes().containsKey(functionCode);
    }

    /**
     * The game passes its parameters first and its callbacks after them; a channel takes the
     * callbacks first, then the parameters in the game's order.
     */
    public static void invokeSpecialFunction(int functionCode, Object... params) {
        // A stable split in two passes: the first pass collects callbacks and the second
        // everything else, each in their original order. Example: (a, cb, b) becomes (cb, a, b).
        List<Object> callbacksFirst = new ArrayList<>();
        for (boolean callbacks : new boolean[]{true, false}) {
            for (Object param : params) {
                // Both the callback package's CommonCallback and this package's one-string
                // CommonCallback count as callbacks.
                boolean callback = param instanceof com.belrevex.open.fastaccess.channel.callback.CommonCallback || param instanceof CommonCallback;
                if (callback == callbacks) {
                    callbacksFirst.add(param);
                }
            }
        }
        // toArray yields an Object[], so the channel's varargs receives the elements as separate
        // parameters.
        channelInterface.invokeSpecialFunction(functionCode, callbacksFirst.toArray());
    }

    public static void getProductInfo(List<String> itemIds, ProductCallback callback) {
        channelInterface.getProductInfo(itemIds, callback);
    }

    public static void reportData(String eventName, Map<String, String> params) {
        channelInterface.reportData(eventName, params);
    }

    /**
     * Both overloads reach the same channel method with content typed as Object, so the channel
     * must tell text from FaceBookShareData itself.
     */
    public static void facebookShare(FacebookShareType type, String content, FacebookShareCallback callback) {
        channelInterface.facebookShare(type, content, callback);
    }

    public static void facebookShare(FacebookShareType type, FaceBookShareData content, FacebookShareCallback callback) {
        channelInterface.facebookShare(type, content, callback);
    }

    public static void supportShortterm(ThirdPayCallback callback) {
        channelInterface.supportShortterm(callback);
    }

    public static void getRealNameAuth(Activity activity, RealNameAuthCallBack callBack, boolean isForce) {
        channelInterface.getRealNameAuth(activity, callBack, isForce);
    }

    /**
     * A manifest meta-data value as text, or null when the key is missing.
     */
    public static String getMetaDataConfig(Activity activity, String key) {
        try {
            // metaData is null when the manifest declares none, and Bundle.get returns null for a
            // missing key; an integer value such as 5 comes back as "5".
            Bundle metaData = activity.getPackageManager().getApplicationInfo(activity.getPackageName(), PackageManager.GET_META_DATA).metaData;
            Object value = metaData == null ? null : metaData.get(key);
            return value == null ? null : value.toString();
        } catch (PackageManager.NameNotFoundException e) {
            // Handled like a missing key.
            return null;
        }
    }

    /**
     * Each lifecycle method forwards its arguments unchanged to the channel, so the game calls
     * these from its activity's matching callbacks. onResume also refreshes the channel's current
     * context.
     */
    public static void onStart(Activity activity) {
        channelInterface.onStart(activity);
    }

    public static void onRestart(Activity activity) {
        channelInterface.onRestart(activity);
    }

    public static void onResume(Activity activity) {
        channelInterface.onResume(activity);
    }

    public static void onPause(Activity activity) {
        channelInterface.onPause(activity);
    }

    public static void onStop(Activity activity) {
        channelInterface.onStop(activity);
    }

    public static void onDestroy(Activity activity) {
        channelInterface.onDestroy(activity);
    }

    public static void onConfigurationChanged(Activity activity, Configuration newConfig) {
        channelInterface.onConfigurationChanged(activity, newConfig);
    }

    public static void onActivityResult(Activity activity, int requestCode, int resultCode, Intent data) {
        channelInterface.onActivityResult(activity, requestCode, resultCode, data);
    }

    public static void onNewIntent(Intent intent) {
        channelInterface.onNewIntent(intent);
    }

    public static void onSaveInstanceState(Bundle outState) {
        channelInterface.onSaveInstanceState(outState);
    }

    public static void onBackPressed() {
        channelInterface.onBackPressed();
    }

    public static void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        channelInterface.onRequestPermissionsResult(requestCode, permissions, grantResults);
    }
}
