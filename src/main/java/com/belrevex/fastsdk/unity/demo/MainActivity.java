/*
 * Connects a Unity game to a channel SDK (FastSdk). Unity calls the public methods of this
 * activity by name. Many of them post their work to mHandler before calling FastSdk, and results
 * go back through UnitySendMessage to a game object and method name chosen by Unity. doInit stores
 * the listener object and the init, login, pay and maintenance method names, which the shared
 * callback objects read later. Init results reach Unity whichever comes first: doInit replays the
 * status already reached, and the init callback reports once a method name is stored. Most results
 * are JSON made by toResultData, and lifecycle events are forwarded to FastSdk after the
 * superclass handles them.
 */
package com.belrevex.fastsdk.unity.demo;

import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;
import android.os.Handler;
import android.support.annotation.NonNull;
import android.util.Log;
import android.widget.Toast;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.belrevex.open.fastaccess.channel.ExitCallback;
import com.belrevex.open.fastaccess.channel.FastSdk;
import com.belrevex.open.fastaccess.channel.GetServerListCallback;
import com.belrevex.open.fastaccess.channel.InitCallback;
import com.belrevex.open.fastaccess.channel.OnMaintenanceCallback;
import com.belrevex.open.fastaccess.channel.PayCallback;
import com.belrevex.open.fastaccess.channel.PayParams;
import com.belrevex.open.fastaccess.channel.SelectServerCallback;
import com.belrevex.open.fastaccess.channel.ServerInfos;
import com.belrevex.open.fastaccess.channel.UserLoginResponse;
import com.belrevex.open.fastaccess.channel.bi.SendBICallback;
import com.belrevex.open.fastaccess.channel.callback.CommonCallback;
import com.belrevex.open.fastaccess.channel.callback.FacebookShareCallback;
import com.belrevex.open.fastaccess.channel.callback.FacebookShareType;
import com.belrevex.open.fastaccess.channel.callback.LoginCallback;
import com.belrevex.open.fastaccess.channel.callback.PayProduct;
import com.belrevex.open.fastaccess.channel.callback.ProductCallback;
import com.belrevex.open.fastaccess.channel.callback.RealNameAuthCallBack;
import com.belrevex.open.fastaccess.channel.callback.ThirdPayCallback;
import com.belrevex.open.fastaccess.channel.pojo.FaceBookShareData;
import com.belrevex.open.fastaccess.channel.util.LogUtil;
import com.belrevex.open.fastaccess.channel.util.Strings;
import com.belrevex.open.fastaccess.channel.util.SysUtil;
import com.unity3d.player.UnityPlayer;
import com.unity3d.player.UnityPlayerActivity;

import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

public class MainActivity extends UnityPlayerActivity {

    public static final String TAG = "fastaccess_Unity";

    /**
     * Unity game object that gets init, login, pay and maintenance results, plus the results of
     * facebookShare, supportShortterm and getRealNameAuth; it stays null until doInit sets it.
     */
    private String SDKListening;
    /**
     * Volatile so that the name written by doInit is seen by whichever thread runs
     * initCallbackImpl; while it is empty, that callback sends nothing.
     */
    private volatile String initCallback;
    private String loginCallback;
    private String payCallback;
    /**
     * When this is null or empty, doLogin calls the login overload that takes no maintenance
     * handler.
     */
    private String onMaintenanceCallback;
    /**
     * Values Unity reads from the resultCode field of the JSON that toResultData builds; the Unity
     * side must compare against these exact numbers.
     */
    private static final int Type_Success = 1;
    private static final int Type_Init_Fail = 1;
    private static final int Type_Init_Success = 2;
    private static final int Type_Login_Fail = 3;
    private static final int Type_Login_Success = 4;
    private static final int Type_Logout = 5;
    private static final int Type_Pay_Fail = 6;
    private static final int Type_Pay_Success = 7;
    private static final int Type_Exit_Channel = 8; //渠道退出
    private static final int Type_Exit_Game = 9; //游戏退出
    private static final int Type_Fail = 2; //统一失败返回码
    private static final int Type_GetServers_Success = 10;
    private static final int Type_GetServers_Fail = 11;
    private static final int Type_SelectServer_Success = 12;
    private static final int Type_SelectServer_Fail = 13;
    private static final int Type_Adult_Success = 19;
    private static final int Type_Adult_Underage = 20;
    private static final int Type_Adult_Not_Support = 21;
    /**
     * Starts at INITING and only initCallbackImpl moves it to SUCCESS or FAIL; doInit reports any
     * state other than SUCCESS, INITING included, as Type_Init_Fail.
     */
    private volatile InitStatus initStatus = InitStatus.INITING;

    //facebook 分享类型 link 链接格式分享     Image 图片格式      Video 视频格式
    private static final int SourceType_Link = 16;
    /**
     * facebook2Share and facebookShare map these three values to FacebookShareType; any other
     * sourceType only shows a toast.
     */
    private static final int SourceType_Image = 17;
    private static final int SourceType_Video = 18;

    /**
     * Created with no looper argument, so it posts to the looper of the thread that builds the
     * activity; the posting methods below run their SDK calls there, not on the caller's thread.
     */
    Handler mHandler = new Handler();

    /**
     * 初始化SDK
     *
     * @param gameObject
     * @param initCallbackMethod
     * @param loginCallbackMethod
     * @param payCallbackMethod
     * @param onMaintenanceCallback
     */
    public void doInit(String gameObject, String initCallbackMethod, String loginCallbackMethod, String payCallbackMethod, String onMaintenanceCallback) {
        // These names must be stored before the status check below, because the init callback may
        // fire at any time and reads them.
        this.SDKListening = gameObject;
        this.initCallback = initCallbackMethod;
        this.loginCallback = loginCallbackMethod;
        this.payCallback = payCallbackMethod;
        this.onMaintenanceCallback = onMaintenanceCallback;
        Log.d(TAG, "doInit：SDKListening=" + gameObject + ",initCallback=" + initCallbackMethod + ",loginCallback=" + loginCallbackMethod + ",payCallback=" + payCallbackMethod);
        // Registers the handler whose login, failure and logout results go to SDKListening and
        // loginCallback, which were just stored.
        FastSdk.setLoginCallback(loginCallbackImpl);
        // Replays the init state to Unity at once: if init already succeeded it sends resultCode 2
        // with the SDK's init params under "data", e.g. {"resultCode":2,"data":...}; otherwise it
        // sends {"resultCode":1}, and if init is still running the callback sends a second result
        // later.
        if (initStatus == InitStatus.SUCCESS) {
            MyUnitySendMessage(gameObject, initCallbackMethod, toResultData(Type_Init_Success, new Entry("data", FastSdk.getChannelInfo().getInitParams())));
        } else {
            MyUnitySendMessage(gameObject, initCallbackMethod, toResultData(Type_Init_Fail, null));
        }
    }

    /**
     * 初始化函数回调
     */
    private InitCallback initCallbackImpl = new InitCallback() {

        @Override
        public void onInitSuccess(String result) {
            Log.d(TAG, "onInitSuccess");
            // The status is stored before the name check, so even when Unity has not called doInit
            // yet, a later doInit can replay the success.
            initStatus = InitStatus.SUCCESS;
            // Reports only when doInit has already given a method name; otherwise doInit picks the
            // result up from initStatus.
            if (!Strings.isNullOrEmpty(initCallback)) {
                MyUnitySendMessage(SDKListening, initCallback, toResultData(Type_Init_Success, new Entry("data", FastSdk.getChannelInfo().getInitParams())));
            }
        }

        @Override
        public void onInitFail(String result) {
            Log.d(TAG, "onInitFail");
            // Stored so that a later doInit reports Type_Init_Fail; that is the same answer it
            // gives while init is still running.
            initStatus = InitStatus.FAIL;
            if (!Strings.isNullOrEmpty(initCallback)) {
                MyUnitySendMessage(SDKListening, initCallback, toResultData(Type_Init_Fail, null));
            }
        }

    };


    /**
     * 登录函数回调
     */
    private LoginCallback loginCallbackImpl = new LoginCallback() {

        @Override
        public void onLoginSuccess(UserLoginResponse response) {
            // 登录结果中含有accessToken，日志中只输出uid
            Log.d(TAG, "登陆成功:uid=" + response.getUid());
            // If building the payload throws, the exception is only logged and Unity gets no login
            // result for this success.
            try {
                // uid, channelId and productId are turned into strings by appending "", so Unity
                // always reads them as JSON strings; the JSONObject is nested under "data", e.g.
                // {"resultCode":4,"data":{"uid":"123",...}}.
                JSONObject json = new JSONObject();
                json.put("nickName", response.getNickName());
                json.put("uid", response.getUid() + "");
                json.put("accessToken", response.getAccessToken());
                json.put("channelId", FastSdk.getChannelInfo().getId() + "");
                json.put("channel", response.getChannel());
                json.put("productId", FastSdk.getChannelInfo().getProductId() + "");
                json.put("channelUid", response.getChannelUid());
                json.put("extendInfo", response.getExtendInfo());
                Log.d(TAG, "onLoginSuccess");
                MyUnitySendMessage(SDKListening, loginCallback, toResultData(Type_Login_Success, new Entry("data", json)));
            } catch (Exception e) {
                Log.e(TAG, "验证access出现异常", e);
            }
        }

        @Override
        public void onLoginFailed(String msg) {
            Log.d(TAG, "登陆失败:" + msg);
            // Failure details are nested like a success, e.g.
            // {"resultCode":3,"data":{"customParams":"onLoginFailed","detail":msg}}.
            JSONObject json = new JSONObject();
            json.put("customParams", "onLoginFailed");
            json.put("detail", msg);

            Log.d(TAG, "onLoginFailed");
            MyUnitySendMessage(SDKListening, loginCallback, toResultData(Type_Login_Fail, new Entry("data", json)));
        }

        @Override
        public void onLogout(Object... customParams) {
            // Makes element 0 a String: a null or empty array is replaced with ["onLogout"], and a
            // first element that is not a String is overwritten in the caller's array.
            if (customParams == null) {
                customParams = new String[]{"onLogout"};
            }
            if (customParams.length == 0) {
                customParams = new String[]{"onLogout"};
            }
            if (!(customParams[0] instanceof String)) {
                customParams[0] = "onLogout";

            }
            Log.d(TAG, "onLogoutSuccess start");
            // The whole array is serialized under "customParams", e.g.
            // {"resultCode":5,"customParams":["onLogout"]}.
            MyUnitySendMessage(SDKListening, loginCallback, toResultData(Type_Logout, new Entry("customParams", customParams)));
            Log.d(TAG, "onLogoutSuccess end");
        }

    };

    /**
     * 购买函数回调
     */
    private PayCallback payCallbackImpl = new PayCallback() {

        @Override
        public void onSuccess(String result) {
            Log.d(TAG, "onPaySuccess");
            // The SDK result is prefixed with fixed text, so a result "abc" reaches Unity as
            // {"resultCode":7,"customParams":"onSuccess Pay abc"}.
            MyUnitySendMessage(SDKListening, payCallback, toResultData(Type_Pay_Success, new Entry("customParams", "onSuccess Pay " + result)));
        }

        @Override
        public void onFail(String result) {
            Log.d(TAG, "onPayFail");
            MyUnitySendMessage(SDKListening, payCallback, toResultData(Type_Pay_Fail, new Entry("customParams", "onFail Pay " + result)));
        }

    };

    /**
     * 初始化Hoolai SDK
     *
     * @param savedInstanceState
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Init starts here, before Unity can call doInit; FastSdk.onCreate reports through
        // initCallbackImpl, which records the outcome in initStatus.
        SysUtil.setFullScreen(this);
        FastSdk.onCreate(this, initCallbackImpl);
        Log.i("fastaccess", "当前SDK版本号：" + FastSdk.getSdkVersion());
    }

    /**
     * 登陆页面
     *
     * @param loginCustomParams
     */
    public void doLogin(final String loginCustomParams) {

        // The login call runs later on the handler's thread, so doLogin returns before the login
        // UI starts.
        mHandler.post(new Runnable() {

            @Override
            public void run() {
                // The maintenance message is passed to Unity as a raw string, not wrapped by
                // toResultData.
                if (Strings.isNullOrEmpty(onMaintenanceCallback)) {
                    FastSdk.login(MainActivity.this, loginCustomParams);
                } else {
                    FastSdk.login(MainActivity.this, loginCustomParams, new OnMaintenanceCallback() {
                        @Override
                        public void onMaintenance(String message) {
                            MyUnitySendMessage(SDKListening, onMaintenanceCallback, message);
                        }
                    });
                }
            }
        });

    }

    /**
     * 支付页面
     *
     * @param money
     * @param itemName
     * @param callbackInfo
     * @param customParams
     */
    public void doPay(final int money, final String itemName, final String callbackInfo, final String customParams) {

        mHandler.post(new Runnable() {
            @Override
            public void run() {
                PayParams params = new PayParams();
                params.setAmount(money);
                params.setItemName(itemName);
                params.setCallbackInfo(callbackInfo);
                try {
                    // customParams should be a JSON object such as
                    // {"itemId":"x","count":1,"isSupportThirdPayment":"1","payType":"2"}; a
                    // missing count gives 0 through getIntValue.
                    JSONObject jsonObject = JSON.parseObject(customParams);
                    params.setItemId(jsonObject.getString("itemId"));
                    params.setCount(jsonObject.getIntValue("count"));
                    params.addExtendParam("isSupportThirdPayment", jsonObject.getString("isSupportThirdPayment"));
                    params.addExtendParam("payType", jsonObject.getString("payType"));
                } catch (Exception e) {
                    LogUtil.e("customParams=" + customParams);
                }

                FastSdk.pay(MainActivity.this, params, payCallbackImpl);
            }
        });


    }

    /**
     * 注销调用
     *
     * @param logoutCustom
     */
    public void doLogout(final String logoutCustom) {

        mHandler.post(new Runnable() {
            @Override
            public void run() {
                FastSdk.logout(MainActivity.this, logoutCustom);
            }
        });


    }

    /**
     * 游戏退出调用
     */
    public void doExit(final String SDKListening, final String exitCallbackMethod) {

        // The parameters hide the SDKListening field, so exit results go to the object Unity names
        // in this call, not the one stored by doInit.
        mHandler.post(new Runnable() {

            @Override
            public void run() {
                Log.d(TAG, "doExit：SDKListening=" + SDKListening + ",exitCallbackMethod=" + exitCallbackMethod);
                // onExitSuccess sends Type_Exit_Channel (8) and onCustomExit sends Type_Exit_Game
                // (9); per the constants' own labels, these mark a channel exit and a game exit.
                FastSdk.exit(MainActivity.this, "", new ExitCallback() {
                    public void onExitSuccess(String customParams) {
                        Log.d(TAG, "onExitSuccess start");
                        MyUnitySendMessage(SDKListening, exitCallbackMethod, toResultData(Type_Exit_Channel, null));
                        Log.d(TAG, "onExitSuccess end");
                    }

                    public void onCustomExit(String customParams) {
                        Log.d(TAG, "onCustomExit start");
                        MyUnitySendMessage(SDKListening, exitCallbackMethod, toResultData(Type_Exit_Game, null));
                        Log.d(TAG, "onCustomExit end");
                    }
                });
            }
        });

    }


    /**
     * 获取服务器列表
     */
    public void doGetServers(final String SDKListening, final String callbackMethod, final String version) {

        mHandler.post(new Runnable() {

            @Override
            public void run() {
                Log.d(TAG, "doGetServers：SDKListening=" + SDKListening + ",callbackMethod=" + callbackMethod);

                FastSdk.getServerList(MainActivity.this, version, new GetServerListCallback() {

                    @Override
                    public void onSuccess(ServerInfos serverInfos) {
                        Log.d(TAG, "onGetServersSuccess");
                        // ServerInfos is serialized by fastjson as a nested object under
                        // "serverInfos".
                        MyUnitySendMessage(SDKListening, callbackMethod, toResultData(Type_GetServers_Success, new Entry("serverInfos", serverInfos)));

                    }

                    @Override
                    public void onFail(String code, String message) {
                        Log.d(TAG, "onGetServersFail");
                        // Only the message is forwarded under "desc"; the SDK's error code is
                        // dropped.
                        MyUnitySendMessage(SDKListening, callbackMethod, toResultData(Type_GetServers_Fail, new Entry("desc", message)));
                    }
                });
            }
        });

    }

    /**
     * 选择服务器
     *
     * @param serverId
     */
    public void doSelectServer(final String SDKListening, final String callbackMethod, final String serverId) {
        mHandler.post(new Runnable() {

            @Override
            public void run() {
                Log.d(TAG, "doSelectServer：SDKListening=" + SDKListening + ",callbackMethod=" + callbackMethod);

                FastSdk.selectServer(MainActivity.this, serverId, new SelectServerCallback() {

                    @Override
                    public void onSuccess() {
                        Log.d(TAG, "onSelectServersSuccess");
                        // Success has no payload: {"resultCode":12}.
                        MyUnitySendMessage(SDKListening, callbackMethod, toResultData(Type_SelectServer_Success, null));

                    }

                    @Override
                    public void onFail(String code, String message) {
                        Log.d(TAG, "onSelectServersFail");
                        // As with the server list, the failure code is dropped and only the
                        // message goes out under "desc".
                        MyUnitySendMessage(SDKListening, callbackMethod, toResultData(Type_SelectServer_Fail, new Entry("desc", message)));

                    }
                });
            }
        });

    }


    /**
     * 游戏接口BI数据
     *
     * @param SDKListening
     * @param callbackMethod
     * @param metricType
     * @param jsonObjectString
     */
    public void doSendBIData(final String SDKListening, final String callbackMethod, final String metricType, final String jsonObjectString) {

        mHandler.post(new Runnable() {
            @Override
            public void run() {
                Log.d(TAG, "doSendBIData：SDKListening=" + SDKListening + ",callbackMethod=" + callbackMethod);

                FastSdk.getBiInterface(MainActivity.this).sendBIData(metricType, jsonObjectString, new SendBICallback() {
                    @Override
                    public void onResult(String result) {
                        Log.d(TAG, "onSendBiData Result=" + result);
                        // The SDK's result string is forwarded as is, with no resultCode wrapper.
                        MyUnitySendMessage(SDKListening, callbackMethod, result);
                    }
                });

            }
        });
    }

    /**
     * 设置扩展数据
     *
     * @param json
     */

    public void setExtData(final String json) {
        mHandler.post(new Runnable() {
            @Override
            public void run() {

                Map<String, String> extData = null;
                try {
                    // The JSON must be a flat object of strings; if parsing throws, a toast is
                    // shown and the SDK is not called at all.
                    extData = JSON.parseObject(json, Map.class);
                } catch (Exception e) {
                    Log.e("fastaccess", "setUserExtData:json=" + json, e);
                    showToast("数据扩展JSON格式错误!");
                    return;
                }


                Log.d(TAG, "setExtData");
                FastSdk.setUserExtData(MainActivity.this, extData);
            }
        });


    }


    /**
     * 获取渠道SDK特殊功能
     */
    public String getSpecialFunctionCodes() {
        // Runs on the caller's thread and returns straight to Unity; integer keys become strings,
        // because JSON object keys must be strings, e.g. {3=true} becomes {"3":true}.
        Map<String, Boolean> specialFunctionCodeMap = new HashMap<>();
        Map<Integer, Boolean> specialFunctionCodes = FastSdk.getSpecialFunctionCodes();
        for (Map.Entry<Integer, Boolean> entry : specialFunctionCodes.entrySet()) {
            specialFunctionCodeMap.put(entry.getKey() + "", entry.getValue());
        }

        String specialFunctionCodeJson = JSON.toJSONString(specialFunctionCodeMap);
        LogUtil.d("getSpecialFunctionCodes=" + specialFunctionCodeJson);
        return specialFunctionCodeJson;
    }

    /**
     * 是否拥有某项渠道SDK特殊功能
     */
    public boolean hasFunctionCode(int functionCode) {
        return FastSdk.hasFunctionCode(functionCode);
    }

    /**
     * 获取商品信息
     */
    public void getProductInfo(final String SDKListening, String itemIds, final String callbackMethod) {
        LogUtil.i("getProductInfo itemIds=" + itemIds);
        // itemIds must be a JSON array of strings such as ["a","b"]; unlike the posted methods,
        // this call runs on the caller's thread.
        List<String> itemIdList = JSONArray.parseArray(itemIds, String.class);
        FastSdk.getProductInfo(itemIdList, new ProductCallback() {
            @Override
            public void onProductInfo(List<PayProduct> payProducts) {
                // The product list is sent as a JSON array of product objects; on failure Unity
                // gets "[]", so an empty array can mean either no products or an error.
                String products = JSON.toJSONString(payProducts);
                LogUtil.i("onProductInfo products=" + products);
                MyUnitySendMessage(SDKListening, callbackMethod, products);
            }

            @Override
            public void onFail(String s) {
                LogUtil.i("getProductInfo onFail, msg=" + s);
                // Unity still gets an answer: an empty product list.
                MyUnitySendMessage(SDKListening, callbackMethod, "[]");
            }
        });

    }


    /**
     * 官方SDK提供数据统计接口
     *
     * @param json 含事件ID(eventName)和扩展数据(params)
     */
    public void reportData(String json) {
        LogUtil.i("reportData:" + json);
        // Expects {"eventName":...,"params":...}; params may be a nested object or a JSON string,
        // because getString returns its JSON text either way.
        JSONObject jsonObject = JSON.parseObject(json);
        String eventName = jsonObject.getString("eventName");
        // Parsed into a TreeMap, so the keys reach the SDK sorted, e.g. {"b":"1","a":"2"} becomes
        // a=2, b=1.
        Map<String, String> params = JSON.parseObject(jsonObject.getString("params"), TreeMap.class);
        FastSdk.reportData(eventName, params);
    }

    /**
     * 渠道SDK　Facebook分享功能
     */
    public void facebook2Share(final int sourceType, String jsonObjectString) {
        // This variant passes the raw JSON string to the SDK and only logs the outcome; Unity gets
        // no result.
        LogUtil.i("facebook2Share sourceType=" + sourceType + ",path=" + jsonObjectString);

        FacebookShareCallback callback = new FacebookShareCallback() {
            @Override
            public void onSuccess(String postId) {
                LogUtil.i("facebook2Share onSuccess, postId=" + postId);
            }

            @Override
            public void onError(String message) {
                LogUtil.i("facebook2Share onError, message=" + message);

            }

            @Override
            public void onCancel() {
                LogUtil.i("facebook2Share onCancel");
            }
        };
        switch (sourceType) {
            case SourceType_Link:
                FastSdk.facebookShare(FacebookShareType.LINK, jsonObjectString, callback);
                break;
            case SourceType_Image:
                FastSdk.facebookShare(FacebookShareType.IMAGE, jsonObjectString, callback);
                break;
            case SourceType_Video:
                FastSdk.facebookShare(FacebookShareType.VIDEO, jsonObjectString, callback);
                break;
            default:
                showToast("SourceType_default");
        }


    }

    /**
     * 渠道SDK　Facebook分享功能，结果回调给Unity
     */
    public void facebookShare(final int sourceType, String jsonObjectString, final String callbackMethod) {

        // The JSON is bound to FaceBookShareData before the call, unlike facebook2Share, which
        // passes the raw string.
        FaceBookShareData shareData = JSON.parseObject(jsonObjectString, FaceBookShareData.class);

        FacebookShareCallback callback = new FacebookShareCallback() {
            @Override
            public void onSuccess(String postId) {
                LogUtil.i("facebook2Share onSuccess, postId=" + postId);
                // Results go to the SDKListening object stored by doInit; success sends
                // Type_Success (1).
                MyUnitySendMessage(SDKListening, callbackMethod, toResultData(Type_Success, null));
            }

            @Override
            public void onError(String message) {
                LogUtil.i("facebook2Share onError, message=" + message);
                // Errors and cancels both send Type_Fail (2), so Unity cannot tell them apart.
                MyUnitySendMessage(SDKListening, callbackMethod, toResultData(Type_Fail, null));
            }

            @Override
            public void onCancel() {
                LogUtil.i("facebook2Share onCancel");
                MyUnitySendMessage(SDKListening, callbackMethod, toResultData(Type_Fail, null));
            }
        };
        switch (sourceType) {

            case SourceType_Link:
                FastSdk.facebookShare(FacebookShareType.LINK, shareData, callback);
                break;
            case SourceType_Image:
                FastSdk.facebookShare(FacebookShareType.IMAGE, shareData, callback);
                break;
            case SourceType_Video:
                FastSdk.facebookShare(FacebookShareType.VIDEO, shareData, callback);
                break;
            default:
                // An unknown sourceType shows a toast and sends nothing, so Unity's callback never
                // fires.
                showToast("SourceType_default");
        }
    }

    /**
     * 查看是否支持短期服务
     */
    public void supportShortterm(final String callbackMethod) {
        FastSdk.supportShortterm(new ThirdPayCallback() {
            @Override
            public void result(boolean isSupport) {
                // The flag reaches Unity as the string "true" or "false", sent to the object
                // stored by doInit.
                MyUnitySendMessage(SDKListening, callbackMethod, isSupport + "");
            }
        });
    }

    /**
     * 渠道SDK特殊功能
     */
    public void invokeSpecialFunction(final String SDKListening, final int functionCode, String paramsJsonArray, String callbackJsonArray) {
        LogUtil.d("invokeSpecialFunction:functionCode=" + functionCode + ",paramsJsonArray=" + paramsJsonArray + ",callbackJsonArray=" + callbackJsonArray);
        JSONArray callbackArray = null;
        JSONArray paramArray = null;
        try {
            // An array that fails to parse, or is null, becomes an empty array below, so a bad
            // argument simply drops those entries.
            paramArray = JSON.parseArray(paramsJsonArray);
        } catch (Exception e) {
        }
        try {
            callbackArray = JSON.parseArray(callbackJsonArray);
        } catch (Exception e) {
        }

        if (paramArray == null) {
            paramArray = new JSONArray();
        }

        if (callbackArray == null) {
            callbackArray = new JSONArray();

        }
        // 参数在前，回调方法名对应的CommonCallback在后
        Object[] objects = new Object[paramArray.size() + callbackArray.size()];
        int i = 0;
        // Parameters keep their JSON order, and then one CommonCallback is added per callback
        // name; e.g. params ["a",3] with callbacks ["OnX"] give {"a",3,callback}.
        for (Object object : paramArray) {
            objects[i] = object;
            i++;
        }
        for (Object object : callbackArray) {
            final Object callbackName = object;
            final CommonCallback commonCallback = new CommonCallback() {
                @Override
                public void process(int functionCode, boolean result, Object... objects) {
                    // Each callback sends its own result objects as a JSON array to the Unity
                    // method it was named after; the result flag and function code are only
                    // logged.
                    LogUtil.d("invokeSpecialFunction:functionCode=" + functionCode + ",isSuccess=" + result + ",objects=" + objects);
                    String objectJson = JSON.toJSONString(objects);
                    // Callback names are cast to String, so each entry of the callback array must
                    // be a JSON string.
                    MyUnitySendMessage(SDKListening, (String) callbackName, objectJson);
                }
            };
            objects[i] = commonCallback;
            i++;
        }

        // The arguments are built on the caller's thread; only the SDK call itself is posted.
        mHandler.post(new Runnable() {
            @Override
            public void run() {
                FastSdk.invokeSpecialFunction(functionCode, objects);
            }
        });

    }

    public void getRealNameAuth(final String callbackMethod) {
        FastSdk.getRealNameAuth(this, new RealNameAuthCallBack() {
            @Override
            public void onSuccess(Boolean isAdult, Integer age, String user_info_param) {
                // A null isAdult counts as underage, so success sends Type_Adult_Success (19) only
                // when isAdult is true, and Type_Adult_Underage (20) otherwise; age and
                // user_info_param are not forwarded.
                if (isAdult == null) {
                    isAdult = false;
                }
                LogUtil.i("实名结果onSuccess: isAdult:" + isAdult);
                //实名认证成功 判断用户信息 ：isAdult 是否成年 true：成年 false 未成年
                MyUnitySendMessage(SDKListening, callbackMethod, toResultData(isAdult ? Type_Adult_Success : Type_Adult_Underage, null));
            }

            @Override
            public void onFail(String msg) {
                LogUtil.i("实名结果onFail:" + msg);

                // A failed check is reported with the same code as an underage user,
                // Type_Adult_Underage (20).
                MyUnitySendMessage(SDKListening, callbackMethod, toResultData(Type_Adult_Underage, null));
            }

            @Override
            public void notSupport() {
                LogUtil.i("notSupport");

                //未开启实名认证功能
                MyUnitySendMessage(SDKListening, callbackMethod, toResultData(Type_Adult_Not_Support, null));
            }
        }, true);
    }



    /**
     * 回调结果中附带的键值对
     */
    private class Entry {
        private String key;
        private Object value;

        /**
         * Holds the one optional key and value that toResultData adds next to resultCode.
         */
        public Entry(String key, Object value) {
            this.key = key;
            this.value = value;
        }

        public String getKey() {
            return key;
        }

        public Object getValue() {
            return value;
        }
    }

    /**
     * Builds a JSON object: toResultData(7, new Entry("customParams","ok")) gives
     * {"resultCode":7,"customParams":"ok"}, and a null entry gives just {"resultCode":8}; fastjson
     * serializes the value, so arrays and beans become nested JSON.
     */
    private String toResultData(int resultCode, Entry entry) {
        JSONObject object = new JSONObject();
        object.put("resultCode", resultCode);
        if (entry != null) {
            object.put(entry.getKey(), entry.getValue());
        }
        return object.toJSONString();
    }


    @Override
    protected void onStart() {
        super.onStart();
        FastSdk.onStart(this);
    }

    @Override
    protected void onRestart() {
        super.onRestart();
        FastSdk.onRestart(this);
    }

    @Override
    protected void onResume() {
        super.onResume();
        FastSdk.onResume(this);
    }

    @Override
    protected void onPause() {
        super.onPause();
        FastSdk.onPause(this);
    }

    @Override
    protected void onStop() {
        super.onStop();
        FastSdk.onStop(this);
    }

    @Override
    protected void onDestroy() {
        // If super.onDestroy throws, FastSdk.onDestroy is skipped; either exception is only
        // logged.
        try {
            super.onDestroy();
            FastSdk.onDestroy(this);
        } catch (Exception e) {
            Log.e(TAG, "onDestroy occured exception", e);
        }
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged( newConfig);
        FastSdk.onConfigurationChanged(this, newConfig);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        FastSdk.onActivityResult(this, requestCode, resultCode, data);
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        FastSdk.onNewIntent(intent);
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        FastSdk.onSaveInstanceState(outState);
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        FastSdk.onBackPressed();
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        FastSdk.onRequestPermissionsResult(requestCode, permissions, grantResults);
    }

    public void releaseResource() {
        // Stops and destroys the SDK, then calls the channel's applicationDestroy, in that order
        // on the handler's thread; the activity itself is not finished.
        mHandler.post(new Runnable() {
            @Override
            public void run() {
                FastSdk.onStop(MainActivity.this);
                FastSdk.onDestroy(MainActivity.this);
                FastSdk.getChannelInterface().applicationDestroy(MainActivity.this);
            }
        });
    }

    public void showToast(final String text) {
        mHandler.post(new Runnable() {
            @Override
            public void run() {
                Toast.makeText(MainActivity.this, text, Toast.LENGTH_LONG).show();
            }
        });
    }

    public String getMainifestMetaData(String key) {
        return FastSdk.getMetaDataConfig(this, key);
    }

    public String getSdkVersion() {
        return FastSdk.getSdkVersion();
    }

    public void androidKillProcess() {
        Log.d("fastaccess", "androidKillProcess");
        // Sends the task to the back and finishes the activity, then opens the home screen with
        // CLEAR_TOP, and only then kills its own process, so none of this code's later work runs.
        moveTaskToBack(true);
        finish();
        Intent startMain = new Intent(Intent.ACTION_MAIN);
        startMain.addCategory(Intent.CATEGORY_HOME);
        startMain.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        startActivity(startMain);
        android.os.Process.killProcess(android.os.Process.myPid());
    }

    public void runOnAndroidUIThread(final String SDKListening, final String callbackMethod) {
        // Sends an empty string once the handler runs this task, after any work posted to it
        // earlier; Unity can use this as a signal that its earlier queued calls have started.
        mHandler.post(new Runnable() {
            @Override
            public void run() {
                Log.d(TAG, "runOnAndroidUIThread：SDKListening=" + SDKListening + ",callbackMethod=" + callbackMethod);
                MyUnitySendMessage(SDKListening, callbackMethod, "");
            }
        });
    }


    enum InitStatus {
        INITING, SUCCESS, FAIL
    }

    private static void MyUnitySendMessage(String obj, String function, String param) {
        // The params are not logged, because a login result carries the access token.
        Log.d(TAG, "MyUnitySendMessage:" + "gameObject=" + obj + ",methodName=" + function);
        // Calls the method named function on the Unity GameObject named obj, with param as its
        // only string argument.
        UnityPlayer.UnitySendMessage(obj, function, param);
    }
}
