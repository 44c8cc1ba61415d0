/*
 * Adapts the channel abstraction to YSDK. It initializes YSDK, shows its login UI and validates
 * that login with the server, then handles payments, anti-addiction prompts, role reporting and
 * sharing. A successful login creates the PayManager that every payment step needs. A payment
 * first asks the server whether YSDK payment is allowed, converts the amount into whole game
 * coins, saves the order, queries the balance, and then either spends that balance or starts a
 * YSDK recharge or goods purchase. The deductMoneyOpen guard lets the PayManager callback and the
 * pay listener deduct at most once per opened window.
 */
package com.belrevex.open.fastaccess.channel.impl.hoolaiysdk;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.view.Gravity;
import android.view.View;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.PopupWindow;
import android.widget.Toast;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.belrevex.open.fastaccess.channel.AbstractChannelInterfaceImpl;
import com.belrevex.open.fastaccess.channel.AccessHttpService;
import com.belrevex.open.fastaccess.channel.BuildPackageInfo;
import com.belrevex.open.fastaccess.channel.ExitCallback;
import com.belrevex.open.fastaccess.channel.FastSdk;
import com.belrevex.open.fastaccess.channel.PayCallback;
import com.belrevex.open.fastaccess.channel.PayParams;
import com.belrevex.open.fastaccess.channel.UserLoginResponse;
import com.belrevex.open.fastaccess.channel.callback.CommonCallback;
import com.belrevex.open.fastaccess.channel.callback.ILoginResponse;
import com.belrevex.open.fastaccess.channel.util.AlertUtil;
import com.belrevex.open.fastaccess.channel.util.GameInfoUtil;
import com.belrevex.open.fastaccess.channel.util.LogUtil;
import com.belrevex.open.fastaccess.channel.util.Strings;
import com.belrevex.sdk.pay.R;
import com.tencent.ysdk.api.YSDKApi;
import com.tencent.ysdk.framework.common.ePlatform;
import com.tencent.ysdk.framework.login.IYsdkLoginCallback;
import com.tencent.ysdk.framework.login.IYsdkLoginController;
import com.tencent.ysdk.framework.login.YsdkLoginConfig;
import com.tencent.ysdk.module.antiaddiction.listener.AntiAddictListener;
import com.tencent.ysdk.module.antiaddiction.model.AntiAddictRet;
import com.tencent.ysdk.module.bugly.BuglyListener;
import com.tencent.ysdk.module.immersiveicon.ImmersiveIconApi;
import com.tencent.ysdk.module.pay.PayItem;
import com.tencent.ysdk.module.pay.PayListener;
import com.tencent.ysdk.module.pay.PayRet;
import com.tencent.ysdk.module.share.ShareApi;
import com.tencent.ysdk.module.share.ShareCallBack;
import com.tencent.ysdk.module.share.impl.ShareRet;
import com.tencent.ysdk.module.user.PersonInfo;
import com.tencent.ysdk.module.user.UserLoginRet;
import com.tencent.ysdk.module.user.UserRelationListener;
import com.tencent.ysdk.module.user.UserRelationRet;

import java.io.ByteArrayOutputStream;
import java.util.HashMap;
import java.util.Map;
import java.util.Vector;
import java.util.concurrent.atomic.AtomicBoolean;

/**
 * 应用宝YSDK渠道接口封装
 */
public class HOOLAIYSDKChannelInterfaceImpl extends AbstractChannelInterfaceImpl implements AntiAddictListener {

    /**
     * Created on each successful login validation. Payment code saves and clears the pending order
     * through it and starts or stops its loop, so a payment needs a completed login first.
     */
    private PayManager payManager;

    /**
     * Single-deduction guard. A login or a new recharge or purchase sets it true. Whichever of the
     * PayManager callback or the YSDK pay listener deducts first sets it false, and the other then
     * returns without deducting.
     */
    private boolean deductMoneyOpen = true;

    /**
     * Holds the validated login response when no login callback was registered at validation time.
     */
    private UserLoginResponse userLocal;

    /**
     * Parsed from the channel's extend-info JSON in the constructor. It supplies the sandbox flag,
     * coin rate, zone ID, pay keys and goods mappings, and most methods use it without a null
     * check.
     */
    private HOOLAIYSDKChannelInfo channelInfo;

    /**
     * Static and public. It is true while an anti-addiction dialog or authentication popup is on
     * screen; notifications arriving then are logged and reported but not shown again.
     */
    public static boolean mAntiAddictExecuteState = false;

    /**
     * One-shot flag: startPay sets it and the next onResume consumes it to start payManager's loop
     * once.
     */
    private AtomicBoolean resumeStartLoop = new AtomicBoolean(false);

    /**
     * Rebuilt after each successful balance query so it captures that balance and callBackInfo.
     * Both recharge and buyGoods hand it to YSDK, so it must be set before startYSDKpay runs.
     */
    public PayListener payListener = null;

    /**
     * These titles are the keys of the privacy map given to the YSDK login page, each mapped to
     * the matching agreement URL from the package info.
     */
    public static final String TEXT_PRIVACY = "《隐私协议》";
    public static final String TEXT_SERVICE = "《服务协议》";
    public static final String TEXT_CHILD_PROTECTION = "《儿童隐私保护声明》";

    /**
     * Built once in applicationInit and reused by every login call, so login depends on
     * applicationInit having run.
     */
    private YsdkLoginConfig ysdkLoginConfig;

    /**
     * Last zone ID taken from role data, "0" when none is given; the role report callback reads it
     * when that callback fires.
     */
    private String zoneID;

    private boolean isDestroy = false;

    /**
     * Fourth privacy title, mapped to the tripartite agreement URL.
     */
    public static final String TEXT_SHARED = "《第三方共享信息清单》";
    /**
     * Callback from the latest screenshot or share request. The share listener reports every share
     * result to it: 1 and true on success, 0 and false on error or cancel.
     */
    private CommonCallback bitMapCallBack;

    /**
     * HttpService receives the package info first. The channel config is then parsed from the
     * channel's extend-info JSON, which must yield an object because later code dereferences
     * channelInfo directly.
     */
    public HOOLAIYSDKChannelInterfaceImpl(BuildPackageInfo buildPackageInfo) {
        super(buildPackageInfo);
        HttpService.init(buildPackageInfo);
        channelInfo = JSON.parseObject(buildPackageInfo.getChannelInfo().getExtendInfo(), HOOLAIYSDKChannelInfo.class);
    }

    /**
     * Adapts the layout to notched screens and registers the share listener, before any share
     * function can be invoked.
     */
    @Override
    public void onCreate(Context context) {
        super.onCreate(context);
        YSDKUtils.fitNotch(context);
        initYsdkShare();
    }


    /**
     * Order matters: YSDK init, then the crash and anti-addiction hooks, then the login config.
     * The context must be an Activity because initYsdkConfig casts it. Init success is reported to
     * the game before the sandbox warning appears.
     */
    @Override
    public void applicationInit(Context context) {
        YSDKApi.init();
        initSDK();
        initYsdkConfig(context);
        YSDKApi.setSensitivePermissionSwitchStatus(true);
        initCallback.onInitSuccess("应用宝初始化成功!");
        warningAlert();
    }

    /**
     * Only packages whose sandboxie value is "test" get this non-cancelable warning; its button
     * just closes the dialog.
     */
    private void warningAlert() {
        if ("test".equals(channelInfo.getSandboxie())) {
            new AlertDialog.Builder(currentContext).setTitle("沙箱包，千万不可提审！")
                    .setPositiveButton("确定", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {

                        }
                    }).setCancelable(false).show();

        }
    }

    private void initYsdkConfig(Context context) {
        // 用户隐私弹窗协议
        Map<String, String> privacyInfo = new HashMap<>();
        privacyInfo.put(TEXT_SERVICE, buildPackageInfo.getUserPrivaceAgreementUrl());
        privacyInfo.put(TEXT_PRIVACY, buildPackageInfo.getPrivacyAgreementUrl());
        privacyInfo.put(TEXT_CHILD_PROTECTION, buildPackageInfo.getChildProtectionUrl());
        privacyInfo.put(TEXT_SHARED, buildPackageInfo.getTripartiteAgreementUrl());
        // 设置横竖屏模式
        int screenOrientation = ((Activity) context).getRequestedOrientation();
        YsdkLoginConfig.YsdkLoginUiOrientation config = YsdkLoginConfig.YsdkLoginUiOrientation.PORTRAIT;
        // Sensor-landscape and landscape get the matching login UI. Any other requested
        // orientation gets the portrait login UI.
        if (screenOrientation == ActivityInfo.SCREEN_ORIENTATION_SENSOR_LANDSCAPE) {
            config = YsdkLoginConfig.YsdkLoginUiOrientation.SENSOR_LANDSCAPE;
        } else if (screenOrientation == ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE) {
            config = YsdkLoginConfig.YsdkLoginUiOrientation.LANDSCAPE;
        }
        // Coupon views are tied to the runtime class name of the Activity passed in, and the same
        // config object serves every later login.
        ysdkLoginConfig = new YsdkLoginConfig.Builder().configCouponViewShownInActivityClassName(context.getClass().getName())
                .configYsdkAutoLogin(true) // 开启YSDK自动登录
                .configPrivacyInfo(privacyInfo) // 配置登录页用户隐私协议页面的显示
                .configSkipYsdkAntiAddiction(false) // 不跳过ysdk侧防沉迷
                .configYsdkAntiAddictionDialog(true) // 是否显示游戏内防沉迷二次确认弹窗
                .configLoginPlatform(ePlatform.QQ, ePlatform.WX) // 配置登录页面显示的渠道以及先后顺序
                .configShowCloseButton(true)// 配置是否在登录界面显示关闭按钮
                .configShowLoginFailToast(true)// 配置是否显示登录失败toast
                .configLoginUiOrientation(config)
                .create();
    }

    /**
     * Registers the crash-report hook and makes this class the anti-addiction listener; sandbox
     * packages also turn on anti-addiction logging.
     */
    private void initSDK() {
        YSDKApi.setBuglyListener(new BuglyListener() {
            @Override
            public String OnCrashExtMessageNotify() {
                JSONObject crashMsg = new JSONObject();
                crashMsg.put("channel", "hoolaiysdk");
                // Before a login response exists, only the channel name is attached to crash
                // reports; product ID, channel ID and uid are added once one does.
                if (null != channelInfo && null != userLoginResponse) {
                    Integer productId = buildPackageInfo.getProductId();
                    Integer channelInfoId = buildPackageInfo.getChannelInfo().getId();
                    crashMsg.put("productId", productId);
                    crashMsg.put("channelId", channelInfoId);
                    crashMsg.put("uid", userLoginResponse.getUid());
                }
                return crashMsg.toString();
            }

            @Override
            public byte[] OnCrashExtDataNotify() {
                // 没有附件信息，直接返回空即可
                return new byte[0];
            }
        });

        // 配置防沉迷监听
        YSDKApi.setAntiAddictListener(this);
        if (channelInfo.getSandboxie().equals("test")) { // 沙箱包打印防沉迷日志
            YSDKApi.setAntiAddictLogEnable(true);
        }
    }

    /**
     * Copies the YSDK openid, access token and platform into the login fields, then validates them
     * with the server. Success builds the PayManager and hands the response on; failure logs out
     * of YSDK and reports the error.
     */
    private void loginValidate(UserLoginRet ret) {
        // 从返回得 UserLoginRet 中获取 open_id 和 access_token
        channelUid = ret.open_id;
        sessionId = ret.getAccessToken();
        // extendInfo becomes a query fragment; for example, platform 1 gives "&platform=1".
        extendInfo = "&platform=" + ret.platform;
        LogUtil.i("channelUid: " + channelUid + ", sessionId: " + sessionId + ", platform: " + ret.platform);
        validateSid(getCurrentContext(), new ILoginResponse() {
            @Override
            public void success(final UserLoginResponse userLoginResponse) {
                // The new PayManager may recover a pending order, which may be deducted once.
                deductMoneyOpen = true;
                // The callback receives an Object[] of coin amount, balance, needCallback flag and
                // callBackInfo, in that order, matching deductMoney's parameters.
                payManager = new PayManager(getCurrentContext(), channelUid, channelInfo.getSandboxie(), ret, new Util.Callback() {
                    @Override
                    public void onExecute(Object i) {
                        Object[] objects = (Object[]) i;
                        // Once the pay listener or an earlier recovery has deducted, the guard is
                        // closed and this call does nothing.
                        if (!deductMoneyOpen) {
                            return;
                        }
                        deductMoneyOpen = false;
                        deductMoney((Integer) objects[0], (Integer) objects[1], (Boolean) objects[2], (String) objects[3]);
                    }
                });
                payManager.onLoginSuccess();
                if (userLoginResponse.getExtendInfo() == null) {
                    userLoginResponse.setExtendInfo(new HashMap<String, Object>());
                }
                // isQQ is true only when the YSDK platform is 1; any other platform gives false.
                userLoginResponse.getExtendInfo().put("isQQ", ret.platform == 1);
                userLoginResponse.getExtendInfo().put("token", ret.getAccessToken());// YSDK原生token
                // Anti-addiction timing starts only when a login callback receives the response.
                // Otherwise the response waits in userLocal and timing is not started.
                if (loginCallback != null) {
                    loginCallback.onLoginSuccess(userLoginResponse);
                    YSDKApi.setAntiAddictGameStart(); //开启防沉迷
                } else {
                    userLocal = userLoginResponse;
                }
            }

            @Override
            public void fail(String error) {
                LogUtil.e("validate login fail:" + error);
                YSDKApi.logout();
                loginCallback.onLoginFailed(error);
            }
        });
    }

    /**
     * Shows the YSDK login UI on the Activity's UI thread, using the config built in
     * applicationInit; the context must be an Activity.
     */
    @Override
    public void login(final Context context, Object extendInfo) {
        ((Activity) context).runOnUiThread(new Runnable() {
            public void run() {
                YSDKApi.loginWithUi(ysdkLoginConfig, (Activity) context, new IYsdkLoginCallback() {
                    @Override
                    public void onYsdkLoginSuccess(UserLoginRet userLoginRet, IYsdkLoginController ysdkLoginController) {
                        // A nonzero ret counts as a failed login: YSDK is logged out, and no login
                        // callback fires.
                        if (userLoginRet.ret != 0) {
                            LogUtil.i("UserLogin error!!!");
                            YSDKApi.logout();
                            return;
                        }
                        loginValidate(userLoginRet);
                        // The controller is told the game login succeeded as soon as loginValidate
                        // returns.
                        ysdkLoginController.onGameLoginSuccess();
                    }

                    @Override
                    public void onYsdkLoginKickOut(UserLoginRet userLoginRet) {
                        // After a kick-out, YSDK is logged out and the login UI opens again with
                        // the same context and extendInfo.
                        YSDKApi.logout();
                        login(context, extendInfo);
                    }

                    @Override
                    public void onYsdkLoginUiClose(UserLoginRet userLoginRet) {

                    }

                    @Override
                    public boolean onYsdkLoginFail(UserLoginRet userLoginRet) {
                        // Every YSDK login failure reaches the game as a failure with an empty
                        // message.
                        loginCallback.onLoginFailed("");
                        return false;
                    }

                    @Override
                    public void onAntiAddictionLoginLimit(AntiAddictRet antiAddictRet) {

                    }

                    @Override
                    public void onAntiAddictionTimeLimit(AntiAddictRet antiAddictRet) {

                    }

                });
            }
        });
    }

    /**
     * Reports the logout to the game, then ends the anti-addiction timing that login validation
     * started.
     */
    @Override
    public void logout(Context context, Object extendInfo) {
        LogUtil.i("注销接口调用");
        YSDKApi.logout();
        loginCallback.onLogout("登出SDK");
        YSDKApi.setAntiAddictGameEnd();//结束防沉迷游戏计时
    }

    /**
     * No YSDK exit dialog is shown; exit is handed to the game's own handling on the UI thread.
     */
    @Override
    public void exit(Context context, Object extendInfo, final ExitCallback exitCallback) {
        ((Activity) context).runOnUiThread(new Runnable() {
            public void run() {
                exitCallback.onCustomExit("退出SDK");
            }
        });
    }

    /**
     * callBackInfo is built on the calling thread. The server is then asked, on the UI thread,
     * whether YSDK payment is available; a false answer or a failed request ends the payment
     * through the payCallback field with an empty message.
     */
    @Override
    public void pay(final Context context, final PayParams payParams, PayCallback callback) {
        final String callBackInfo = getCallBackInfo(payParams.getCallbackInfo());
        ((Activity) context).runOnUiThread(new Runnable() {
            public void run() {
                LogUtil.i("YSDK_Pay:" + payParams.getAmount());
                HttpService.getPayType(context, new HttpService.HttpResult<Boolean>() {
                    @Override
                    public void onSuccess(Boolean canPay) {
                        if (canPay) {
                            doMsdkPay(context, payParams, callBackInfo);
                        } else {
                            payCallback.onFail("");
                        }
                    }

                    @Override
                    public void onFail() {
                        payCallback.onFail("");
                    }
                });
            }
        });
    }

    /**
     * Converts the amount to whole game coins. Rate 10 gives 100 / 10 = 10 per coin, so amount 600
     * buys 60 coins while 605 or 5 are rejected. Rate 3 gives 33 per coin by integer division, so
     * 99 buys 3 coins.
     */
    private void doMsdkPay(final Context context, final PayParams payParams, final String callBackInfo) {
        Integer rate = channelInfo.getRate();
        if (null == rate || rate == 0) {
            Toast.makeText(context, "请配置兑换比例", Toast.LENGTH_SHORT).show();
            payCallback.onFail("");
            return;
        }
        int disposableCoin = 100 / rate;// 一个游戏币对应的支付金额
        final int amount = payParams.getAmount();
        if (amount < disposableCoin || amount % disposableCoin != 0) {
            Toast.makeText(context, "至少购买一个游戏币，并且必须购买整数个游戏币", Toast.LENGTH_SHORT).show();
            payCallback.onFail("");
            return;
        }
        final int disposableCoinAmount = amount / disposableCoin;
        // The order is saved through payManager before the balance query. In this class, only a
        // failed balance query or a successful deduction clears it.
        payManager.onPrePay();
        payManager.savePayInfo(new PayInfo(disposableCoinAmount, payParams.getItemName(), callBackInfo));

        chargeYYB(context, disposableCoinAmount, payParams, callBackInfo);

    }

    /**
     * Queries the server balance first. The pay listener is rebuilt with that balance before
     * either branch, so a later YSDK result can add it to the recharged amount.
     */
    private void chargeYYB(final Context context, final int disposableCoinAmount, final PayParams payParams, final String callBackInfo) {
        HttpService.getBalance(context, channelInfo.getSandboxie(), callBackInfo, getUserLoginRet(), channelUid, new HttpService.HttpResult<Integer>() {
            @Override
            public void onSuccess(final Integer balance) {
                initPayListener(context, balance, callBackInfo);
                // With a positive balance the user is asked through Util.alertAmount. A true
                // answer spends the existing balance with deductMoney directly, without touching
                // deductMoneyOpen; false starts a new YSDK payment. A zero balance goes straight
                // to payment.
                if (balance > 0) {
                    Util.alertAmount(context, balance, disposableCoinAmount, new Util.Callback() {
                        @Override
                        public void onExecute(Object i) {
                            boolean isOldPlatform = (Boolean) i;
                            if (isOldPlatform) {
                                deductMoney(disposableCoinAmount, balance, true, callBackInfo);
                            } else {
                                startYSDKpay(context, disposableCoinAmount, balance, payParams, callBackInfo);
                            }
                        }
                    });
                } else {
                    startYSDKpay(context, disposableCoinAmount, balance, payParams, callBackInfo);
                }
            }

            // No payment was started, so the order saved for it is dropped.
            @Override
            public void onFail() {
                payManager.clearPayInfo();
                payCallback.onFail("");
            }
        });
    }

    /**
     * A goods entry configured for these pay params takes the buyGoods path; without one, the coin
     * amount is recharged as game currency.
     */
    private void startYSDKpay(final Context context, final int disposableCoinAmount, final Integer balance, final PayParams payParams, String callBackInfo) {
        HOOLAIYSDKChannelInfo.Pay pay = channelInfo.getPayByPayParams(payParams);
        if (null != pay) {
            doBuyGoods(context, pay, callBackInfo);
        } else {
            startPay(context, disposableCoinAmount, balance, callBackInfo);
        }
    }

    private void initPayListener(final Context context, final Integer balance, final String callBackInfo) {
        payListener = new PayListener() {
            @Override
            public void OnPayNotify(PayRet ret) {
                // Polling stops before anything else. The guard then lets only the first of this
                // listener and the PayManager callback go on to deduct or fail.
                payManager.stopLoop();
                if (!deductMoneyOpen) {
                    return;
                }
                deductMoneyOpen = false;
                // ret 0 means YSDK handled the request, and payState gives the outcome. Otherwise
                // flag chooses the failure message, and flag 3100 also logs YSDK out.
                if (ret.ret == 0) {
                    switch (ret.payState) {
                        case 0:
                            LogUtil.i("用户支付成功");
                            // Deducts realSaveNum coins from the new total: with balance 20 and
                            // realSaveNum 60, the server is asked to deduct 60 from 80.
                            deductMoney(ret.realSaveNum, ret.realSaveNum + balance, true, callBackInfo);
                            break;
                        case 1:
                            payCallback.onFail("用户取消支付：" + ret);
                            break;
                        case -1:
                            payCallback.onFail("用户支付结果未知，建议查询余额：" + ret);
                            break;
                        case 2:
                            payCallback.onFail("支付异常" + ret);
                            break;
                        // An unlisted payState ends with no callback, and the guard stays closed.
                        default:
                            break;
                    }
                } else {
                    switch (ret.flag) {
                        case 4001:
                            payCallback.onFail("用户取消支付：" + ret);
                            break;
                        case 4002:
                            payCallback.onFail("支付失败，参数错误" + ret);
                            break;
                        case 3100:
                            YSDKApi.logout();
                            payCallback.onFail("登陆态过期，请重新登陆：" + ret);
                            break;
                        default:
                            payCallback.onFail("支付异常" + ret);
                            break;
                    }
                }
            }
        };
    }

    /**
     * Opens the guard and marks that the next onResume should start polling. YSDK is then given a
     * PNG of the drawable named sample_mofaquan as the currency icon.
     */
    private void startPay(final Context context, final Integer disposableCoinAmount, final Integer balance, String callBackInfo) {
        deductMoneyOpen = true;
        resumeStartLoop.compareAndSet(false, true);
        int resId = context.getResources().getIdentifier("sample_mofaquan", "drawable", context.getPackageName());
        // Without that drawable the user only sees a toast. No pay callback fires, and the saved
        // order, the open guard and the resume flag all stay as set.
        if (resId == 0) {
            Toast.makeText(context, "货币图标资源文件未找到！", Toast.LENGTH_LONG).show();
            return;
        }
        Bitmap bmp = BitmapFactory.decodeResource(context.getResources(), resId);
        ByteArrayOutputStream baos = new ByteArrayOutputStream();
        bmp.compress(Bitmap.CompressFormat.PNG, 100, baos);
        String ysdkext = "ysdkExt";
        byte[] imageByte = baos.toByteArray();
        // YSDK receives the coin count as text for the item name, so 60 coins give "60".
        String itemName = "" + disposableCoinAmount;
        // Only exceptions thrown by the recharge call itself are caught here; payment results
        // arrive later through payListener.
        try {
            YSDKApi.recharge(channelInfo.getZoneId(), itemName, false, imageByte, ysdkext, payListener);
        } catch (Exception e) {
            LogUtil.i("下单失败,出现异常:" + e);
            payCallback.onFail("");
        }
    }

    /**
     * Buys a configured goods item through YSDK with the same listener and icon as a recharge.
     * Unlike startPay, it does not set resumeStartLoop, so onResume does not start polling for
     * this path.
     */
    private void doBuyGoods(final Context context, final HOOLAIYSDKChannelInfo.Pay pay, String callBackInfo) {
        // Reopens the single-deduction guard for this purchase, as startPay does for a recharge.
        deductMoneyOpen = true;
        PayItem payItem = new PayItem();
        payItem.id = pay.getStoreId();
        payItem.name = pay.getStoreName();
        payItem.desc = pay.getStoreDesc();
        // Integer division: a store amount of "95" gives a price of 9. Store amount and number
        // must both be numeric strings, or parsing throws NumberFormatException.
        payItem.price = Integer.valueOf(pay.getStoreAmount()) / 10;
        payItem.num = Integer.parseInt(pay.getStoreNum());

        int resId = context.getResources().getIdentifier("sample_mofaquan", "drawable", context.getPackageName());
        if (resId == 0) {
            Toast.makeText(context, "货币图标资源文件未找到！", Toast.LENGTH_LONG).show();
            return;
        }
        Bitmap bmp = BitmapFactory.decodeResource(context.getResources(), resId);
        ByteArrayOutputStream baos = new ByteArrayOutputStream();
        bmp.compress(Bitmap.CompressFormat.PNG, 100, baos);
        byte[] imageByte = baos.toByteArray();
        // Sandbox packages use the test pay key and all others the production key.
        String offerId = channelInfo.getSandboxie().equals("test") ? channelInfo.getYyb_payAppKeyTest() : channelInfo.getYyb_payAppKey();
        String ysdkext = "ysdkExt";
        String midasExt = "midasExt";
        YSDKApi.buyGoods(false, channelInfo.getZoneId(), payItem, offerId, imageByte, midasExt, ysdkext, payListener);
    }

    /**
     * Asks the server to deduct disposableCoinAmount from the given balance. Success stops
     * polling, clears the saved order and reports success when needCallback is true. Failure
     * reports only when needCallback is true and leaves the saved order in payManager.
     */
    private void deductMoney(int disposableCoinAmount, int balance, boolean needCallback, String callBackInfo) {
        HttpService.deductMoney(getCurrentContext(), disposableCoinAmount, balance, callBackInfo, getUserLoginRet(), channelUid, new HttpService.HttpResult<Integer>() {
            @Override
            public void onSuccess(Integer balance) {
                payManager.stopLoop();
                payManager.clearPayInfo();
                if (needCallback) {
                    payCallback.onSuccess("");
                }
            }

            @Override
            public void onFail() {
                if (needCallback) {
                    payCallback.onFail("");
                }
            }
        });
    }

    /**
     * Posts to the charge API's ysdk_currency_num.hl endpoint, using callback info built from an
     * empty string plus the current YSDK login record, and returns once the post returns.
     * HttpService converts the reply text to an int.
     */
    @Override
    public int getBalance() {
        String result = AccessHttpService.doPost(buildPackageInfo.getChargeOpenApiUrl() + "/ysdk_currency_num.hl",
                HttpService.balancePostData(getCallBackInfo(""), getUserLoginRet(), channelUid));
        LogUtil.i("QQ应用宝查询余额结果:" + result);
        return HttpService.balanceStrToInt(result);
    }

    @Override
    public void onResume(Context context) {
        super.onResume(context);
        // Before login, payManager is null and the flag is left set. Afterwards, compareAndSet
        // lets only the first resume following startPay start the loop; later resumes do not until
        // startPay sets the flag again.
        if (payManager != null) {
            if (resumeStartLoop.compareAndSet(true, false)) {
                payManager.startLoop();
            }
        }
        // Sandbox packages show the YSDK debug icon on every resume.
        if (channelInfo.getSandboxie().equals("test")) {
            YSDKApi.showDebugIcon((Activity) context);
        }
    }

    @Override
    public void onDestroy(Context context) {
        super.onDestroy(context);
        isDestroy = true;
    }

    /**
     * Forwards every activity result to YSDK unchanged.
     */
    @Override
    public void onActivityResult(Context context, int requestCode, int resultCode, Intent data) {
        YSDKApi.onActivityResult(requestCode, resultCode, data);
    }

    /**
     * Every notification, busy state included, is logged and reported as user data before any
     * decision. While a prompt is already showing, nothing more happens.
     */
    @Override
    public void onLoginLimitNotify(AntiAddictRet ret) {
        String remark = mAntiAddictExecuteState + ",ret:" + ret.ret + ",type" + ret.type + ",modal" + ret.modal + ",ruleFamily" + ret.ruleFamily;
        LogUtil.i("防沉迷相关:" + remark);

        try {
            Map<String, String> map = new HashMap<>();
            map.put("ACTION", "YSDK防沉迷回调");
            map.put("CLASSFIELD", remark);
            FastSdk.setUserExtData(getCurrentContext(), map);
        } catch (Exception e) {
            e.printStackTrace();
        }

        if (mAntiAddictExecuteState) {
            return;
        }
        // A nonzero ret is only logged and reported. Types 1 and 2 show a dialog and type 3 a web
        // popup; both report the execution to YSDK and log out on confirm when modal is 1. Any
        // other type only tells the login callback of a logout.
        if (ret.ret == 0) {
            // modal为1时，用户确认后需退出登录
            switch (ret.type) {
                case 1:
                case 2:
                    // 展示防沉迷提示弹窗，等待用户确认
                    mAntiAddictExecuteState = true;
                    // Only the button clears the busy state; it dismisses the dialog when the
                    // view's tag holds it.
                    AlertUtil.showAlertDialog((Activity) getCurrentContext(), false, ret.title, null, null, new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            mAntiAddictExecuteState = false;
                            if (view.getTag() instanceof AlertDialog) {
                                ((AlertDialog) view.getTag()).dismiss();
                            }
                            // logout() here also logs out of YSDK, tells the game and ends
                            // anti-addiction timing.
                            if (loginCallback != null && ret.modal == 1) {
                                logout(getCurrentContext(), null);
                            }
                        }
                    }, "知道了", ret.content);
                    YSDKApi.reportAntiAddictExecute(ret, System.currentTimeMillis());
                    break;
                case 3:
                    // 需要展示认证悬浮框，接入方需要暂停游戏
                    mAntiAddictExecuteState = true;
                    final View backAuthView = View.inflate(getCurrentContext(), R.layout.com_tencent_ysdk_fuscreenpic_image, null);
                    WebView webView = backAuthView.findViewById(R.id.com_tencent_ysdk_debug_loginantiaddictuon_openurl_two_button);
                    // The popup is a fixed 1000 by 1000 pixels and centered, and outside touches
                    // do not dismiss it. JavaScript is enabled for the page loaded from ret.url.
                    final PopupWindow popupWindow = new PopupWindow(backAuthView, 1000, 1000);
                    WebSettings webSettings = webView.getSettings();
                    webSettings.setJavaScriptEnabled(true);
                    webView.setWebViewClient(new WebViewClient());
                    webView.loadUrl(ret.url);//接入方直接传入ret中的url进行页面拉起
                    popupWindow.setTouchable(true);
                    popupWindow.setOutsideTouchable(false);
                    popupWindow.setBackgroundDrawable(new BitmapDrawable());
                    popupWindow.showAtLocation(backAuthView, Gravity.CENTER, 0, 0);
                    backAuthView.findViewById(R.id.com_tencent_ysdk_debug_loginantiaddictuon_openurl_one_button).setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            mAntiAddictExecuteState = false;
                            if (loginCallback != null && ret.modal == 1) {
                                logout(getCurrentContext(), null);
                            }
                            if (popupWindow != null) {
                                popupWindow.dismiss();
                            }
                        }
                    });
                    YSDKApi.reportAntiAddictExecute(ret, System.currentTimeMillis());
                    break;
                default:
                    if (loginCallback != null) {
                        loginCallback.onLogout("");
                    }
                    break;
            }
        }
    }

    /**
     * Time limits get the same handling, including the busy-state check.
     */
    @Override
    public void onTimeLimitNotify(AntiAddictRet ret) {
        onLoginLimitNotify(ret);
    }

    /**
     * Applies defaults: a missing zone ID becomes "0", a missing zone name falls back to the zone
     * ID, and a missing level becomes 0. A non-numeric level throws. Actions "1", "2" and "3"
     * fetch the role creation time and then report the role to YSDK; other actions stop after the
     * superclass handling.
     */
    @Override
    protected void setUserExtData0(final Context context, Map<String, String> extDataMap) {
        super.setUserExtData0(context, extDataMap);
        String action = extDataMap.get("ACTION");
        String roleId = extDataMap.get("ROLE_ID");
        String roleName = extDataMap.get("ROLE_NAME");
        zoneID = Strings.isNullOrEmpty(extDataMap.get("ZONE_ID")) ? "0" : extDataMap.get("ZONE_ID");
        final String zoneName = Strings.isNullOrEmpty(extDataMap.get("ZONE_NAME")) ? zoneID : extDataMap.get("ZONE_NAME");
        final Integer roleLevel = Strings.isNullOrEmpty(extDataMap.get("ROLE_LEVEL")) ? 0 : Integer.parseInt(extDataMap.get("ROLE_LEVEL"));
        if (action.equals("1") || action.equals("3") || action.equals("2")) {
            GameInfoUtil.getCreateRoleTime(currentContext, buildPackageInfo, userLoginResponse, extDataMap, new GameInfoUtil.CreateRoleTimeCallback() {
                @Override
                public void onSuccess(long createRoleTime) {
                    // The callback reads the zoneID field when it runs, so a later call that
                    // arrives first changes the reported zone; the other values are captured
                    // locals.
                    LogUtil.i("----------YSDKApi.reportGameRoleInfo before: " + "zoneID=" + zoneID + ";zoneName=" + zoneName + ";roleId=" + roleId
                            + ";roleName=" + roleName + ";createRoleTime=" + createRoleTime + ";roleLevel=" + String.valueOf(roleLevel) + ";;-1;null");
                    YSDKApi.reportGameRoleInfo(zoneID, zoneName, roleId, roleName, createRoleTime, roleLevel, -1, null);
                }

                @Override
                public void onFail(String msg) {
                    // A failed lookup is only logged, and no role report is sent.
                    LogUtil.i("getCreateRoleTime fail and failMsg is" + msg);
                }
            });
        }
    }

    /**
     * Routes every YSDK share result to bitMapCallBack, which a screenshot or share function must
     * have set before the result arrives. extInfo is passed back as the result data.
     */
    private void initYsdkShare() {
        ShareApi.getInstance().regShareCallBack(new ShareCallBack() {
            @Override
            public void onSuccess(ShareRet shareRet) {
                LogUtil.i("Share", "分享成功！  分享路径：" + shareRet.shareType.name() + " 透传信息：" + shareRet.extInfo);
                bitMapCallBack.process(1, true, shareRet.extInfo);
            }

            @Override
            public void onError(ShareRet shareRet) {
                LogUtil.i("Share", "分享失败  分享路径：" + shareRet.shareType.name() + " 错误码：" + shareRet.retCode + " 错误信息：" + shareRet.retMsg + " 透传信息：" + shareRet.extInfo);
                bitMapCallBack.process(0, false, shareRet.extInfo);
            }

            @Override
            public void onCancel(ShareRet shareRet) {
                LogUtil.i("Share", "用户取消分享！  分享路径：" + shareRet.shareType.name() + " 透传信息：" + shareRet.extInfo);
                bitMapCallBack.process(0, false, shareRet.extInfo);
            }
        });
    }


    /**
     * Lists the codes that invokeSpecialFunction accepts, each with a description.
     */
    @Override
    public Map<Integer, String> getSpecialFunctionCodes() {
        Map<Integer, String> codeInfo = new HashMap<>();
        codeInfo.put(1, "调用YSDK的内置ICON模块，即可打开V+特权弹窗,调用无需参数");
        codeInfo.put(2, "调用YSDK的内置ICON模块，即可打开社区弹窗,调用无需参数");
        codeInfo.put(3, "获取用户信息， 回调里面是json格式");
        codeInfo.put(4, "生成截图");
        codeInfo.put(5, "QQ分享");
        codeInfo.put(6, "微信分享");
        codeInfo.put(7, "QQ空间分享");
        codeInfo.put(8, "微信朋友圈分享");
        return codeInfo;
    }

    /**
     * Runs on the UI thread and branches on the code; unknown codes do nothing. Codes 5 to 8 take
     * a callback, title, description, image file path and pass-through text, share the decoded
     * image, and report the outcome later through the share listener.
     */
    @Override
    public void invokeSpecialFunction(final int functionCode, final Object... params) {
        ((Activity) getCurrentContext()).runOnUiThread(new Runnable() {
            @Override
            public void run() {
                LogUtil.i("invokeSpecialFunction:functionCode=" + functionCode);
                if (functionCode == 1) {
                    ImmersiveIconApi.getInstance().performFeature("vplayer");
                } else if (functionCode == 2){
                    ImmersiveIconApi.getInstance().performFeature("bbs");
                } else if (functionCode == 3) {
                    // params[0] may be either callback type. The older type gets a JSON string;
                    // the newer one gets the code, true and the data.
                    if (params == null || params.length < 1) {
                        //参数错误
                        return;
                    }
                    if (params[0] instanceof com.belrevex.open.fastaccess.channel.CommonCallback
                            || params[0] instanceof CommonCallback) {
                        //1是qq，0是微信
                        int flag = getUserLoginRet().platform == 1 ? 1 : 0;
                        YSDKApi.queryUserInfo(flag != 0 ? ePlatform.QQ : ePlatform.WX, new UserRelationListener() {
                            @Override
                            public void OnRelationNotify(UserRelationRet userRelationRet) {
                                // A null result still gets an answer, an empty JSON object, but a
                                // result with no persons gets no answer.
                                if (userRelationRet == null) {
                                    LogUtil.e("云游戏用户信息获取为空!");
                                    JSONObject object = new JSONObject();
                                    if (params[0] instanceof com.belrevex.open.fastaccess.channel.CommonCallback) {
                                        ((com.belrevex.open.fastaccess.channel.CommonCallback) params[0]).process(object.toJSONString());
                                    }
                                    if (params[0] instanceof CommonCallback) {
                                        ((CommonCallback) params[0]).process(functionCode,true,object);
                                    }
                                    return;
                                }
                                //取得登录的用户自己的数据
                                Vector<PersonInfo> persons = userRelationRet.persons;
                                if (persons != null && persons.size() > 0) {
                                    // Only the first element of the list is serialized and
                                    // returned.
                                    PersonInfo userRelationInfo = persons.firstElement();
                                    if (params[0] instanceof com.belrevex.open.fastaccess.channel.CommonCallback) {
                                        LogUtil.i("functionCode==3时 旧回调接口");
                                        ((com.belrevex.open.fastaccess.channel.CommonCallback) params[0]).process(
                                                JSON.toJSONString(userRelationInfo));
                                    }
                                    if (params[0] instanceof CommonCallback) {
                                        LogUtil.i("functionCode==3时 新回调接口");
                                        ((CommonCallback) params[0]).process(functionCode, true,JSON.toJSONString(userRelationInfo));
                                    }
                                }
                            }
                        });
                    } else {
                        LogUtil.i("functionCode==3时参数错误！" + params[0]);
                        return;
                    }
                } else if (functionCode == 4) {
                    // Code 4 stores the callback, which later share results are reported to, and
                    // hands it to YSDK's screen capturer, which asks it for the game's screenshot.
                    if (params != null && params.length >= 1 && params[0] instanceof CommonCallback) {
                        bitMapCallBack = (CommonCallback) params[0];
                        Util.initBitmap((Activity) getCurrentContext(), bitMapCallBack);
                    } else {
                        return;
                    }
                } else if (functionCode == 5) {
                    // Fewer than five params throw on index access, and the catch reports that as
                    // a failed share. Non-string values skip the share with no callback.
                    if (params != null && params.length >= 1 && params[0] instanceof CommonCallback) {
                        try {
                            bitMapCallBack = (CommonCallback) params[0];
                            if (params[1] instanceof String
                                    && params[2] instanceof String
                                    && params[3] instanceof String
                                    && params[4] instanceof String
                                    ) {
                                LogUtil.e("QQ分享 标题:"+params[1]+",描述:"+params[2]+",相册路径:"+params[3]+",透传参数:"+params[4]);
                                Bitmap bitmap = BitmapFactory.decodeFile((String)params[3]);
                                ShareApi.getInstance().shareToQQFriend(bitmap, (String)params[1], (String)params[2], (String)params[4]);
                            }
                        } catch (Exception e) {
                            LogUtil.e("QQ 分享异常:"+e.getMessage());
                            bitMapCallBack.process(0, false, "");
                        }
                    }
                } else if (functionCode == 6) {
                    // Same parameter rules as the QQ share, sent to WeChat friends.
                    if (params != null && params.length >= 1 && params[0] instanceof CommonCallback) {
                        try {
                            bitMapCallBack = (CommonCallback) params[0];
                            if (params[1] instanceof String
                                    && params[2] instanceof String
                                    && params[3] instanceof String
                                    && params[4] instanceof String
                                    ) {
                                LogUtil.e("QQ分享 标题:"+params[1]+",描述:"+params[2]+",相册路径:"+params[3]+",透传参数:"+params[4]);
                                Bitmap bitmap = BitmapFactory.decodeFile((String)params[3]);
                                ShareApi.getInstance().shareToWXFriend(bitmap, (String)params[1], (String)params[2], (String)params[4]);
                            }
                        } catch (Exception e) {
                            LogUtil.e("微信 分享异常:"+e.getMessage());
                            bitMapCallBack.process(0, false, "");
                        }
                    }
                } else if (functionCode == 7) {
                    // Same parameter rules as the QQ share, sent to QZone.
                    if (params != null && params.length >= 1 && params[0] instanceof CommonCallback) {
                        try {
                            bitMapCallBack = (CommonCallback) params[0];
                            if (params[1] instanceof String
                                    && params[2] instanceof String
                                    && params[3] instanceof String
                                    && params[4] instanceof String
                                    ) {
                                LogUtil.e("QQ分享 标题:"+params[1]+",描述:"+params[2]+",相册路径:"+params[3]+",透传参数:"+params[4]);
                                Bitmap bitmap = BitmapFactory.decodeFile((String)params[3]);
                                ShareApi.getInstance().shareToQZone(bitmap, (String)params[1], (String)params[2], (String)params[4]);
                            }
                        } catch (Exception e) {
                            LogUtil.e("QQ空间分享异常:"+e.getMessage());
                            bitMapCallBack.process(0, false, "");
                        }
                    }
                } else if (functionCode == 8) {
                    // Same parameter rules as the QQ share, sent to the WeChat timeline.
                    if (params != null && params.length >= 1 && params[0] instanceof CommonCallback) {
                        try {
                            bitMapCallBack = (CommonCallback) params[0];
                            if (params[1] instanceof String
                                    && params[2] instanceof String
                                    && params[3] instanceof String
                                    && params[4] instanceof String
                                    ) {
                                LogUtil.e("QQ分享 标题:"+params[1]+",描述:"+params[2]+",相册路径:"+params[3]+",透传参数:"+params[4]);
                                Bitmap bitmap = BitmapFactory.decodeFile((String)params[3]);
                                ShareApi.getInstance().shareToWXTimeline(bitmap, (String)params[1], (String)params[2], (String)params[4]);
                            }
                        } catch (Exception e) {
                            LogUtil.e("微信朋友圈 分享异常:"+e.getMessage());
                            bitMapCallBack.process(0, false, "");
                        }
                    }
                }
            }
        });

    }

    /**
     * Reads YSDK's stored login record on each call, so balance, deduction and user-info requests
     * use the current YSDK login.
     */
    private UserLoginRet getUserLoginRet() {
        UserLoginRet userLoginRet = YSDKApi.getLoginRecord();
        LogUtil.i("获取当前用户信息 :" + userLoginRet.toString());
        return userLoginRet;
    }
}
