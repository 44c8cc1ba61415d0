package com.tencent.ysdk.api;

import android.app.Activity;
import android.content.Intent;

import com.tencent.ysdk.framework.common.ePlatform;
import com.tencent.ysdk.framework.login.IYsdkLoginCallback;
import com.tencent.ysdk.framework.login.IYsdkLoginController;
import com.tencent.ysdk.framework.login.YsdkLoginConfig;
import com.tencent.ysdk.module.antiaddiction.listener.AntiAddictListener;
import com.tencent.ysdk.module.antiaddiction.model.AntiAddictRet;
import com.tencent.ysdk.module.bugly.BuglyListener;
import com.tencent.ysdk.module.pay.PayItem;
import com.tencent.ysdk.module.pay.PayListener;
import com.tencent.ysdk.module.pay.PayRet;
import com.tencent.ysdk.module.share.impl.IScreenImageCapturer;
import com.tencent.ysdk.module.user.PersonInfo;
import com.tencent.ysdk.module.user.UserLoginRet;
import com.tencent.ysdk.module.user.UserRelationListener;
import com.tencent.ysdk.module.user.UserRelationRet;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.UUID;

import localserver.PlatformServer;

/**
 * Stand-in for Tencent YSDK, the channel's sign-in and billing service (not served, not rebuilt).
 * Its login screen signs in loginAccount at once; its payments answer unpaid unless a test sets
 * paid, and a paid one credits the coins to the stand-in charge server's balance of the user.
 * Every call is noted in calls, and the listeners it is given stay readable, so a test can play
 * YSDK's part (a kick-out, an anti-addiction notice, a crash).
 */
public class YSDKApi {
    public static final List<String> calls = new ArrayList<>();
    /**
     * The account at the login screen; null makes the login fail.
     */
    public static UserLoginRet loginAccount = newAccount(ePlatform.QQ);
    /**
     * Only a test sets this: payments then succeed.
     */
    public static boolean paid;
    /**
     * Whether the pay screen tells the game its result; a test turns it off to play a lost one.
     */
    public static boolean payAnswers = true;
    public static IYsdkLoginCallback loginCallback;
    public static AntiAddictListener antiAddictListener;
    public static BuglyListener buglyListener;
    public static IScreenImageCapturer screenCapturer;
    private static UserLoginRet loginRecord;

    /**
     * A new account of the platform with fresh tokens.
     */
    public static UserLoginRet newAccount(ePlatform platform) {
        UserLoginRet account = new UserLoginRet();
        account.platform = platform.val;
        account.open_id = UUID.randomUUID().toString().replace("-", "").toUpperCase();
        account.accessToken = UUID.randomUUID().toString();
        account.payToken = UUID.randomUUID().toString();
        account.pf = platform == ePlatform.QQ ? "desktop_m_qq" : "desktop_m_wx";
        account.pf_key = UUID.randomUUID().toString();
        return account;
    }

    public static void init() {
        calls.add("init");
    }

    public static void setSensitivePermissionSwitchStatus(boolean on) {
        calls.add("setSensitivePermissionSwitchStatus " + on);
    }

    public static void setBuglyListener(BuglyListener listener) {
        buglyListener = listener;
    }

    public static void setAntiAddictListener(AntiAddictListener listener) {
        antiAddictListener = listener;
    }

    public static void setAntiAddictLogEnable(boolean enable) {
        calls.add("setAntiAddictLogEnable " + enable);
    }

    public static void loginWithUi(YsdkLoginConfig config, Activity activity, IYsdkLoginCallback callback) {
        calls.add("loginWithUi");
        loginCallback = callback;
        // YSDK shows its login screen and answers later, whereas this stub answers during the
        // call: it fails when loginAccount is null, and otherwise succeeds with loginAccount as
        // the new login record.
        if (loginAccount == null) {
            UserLoginRet failed = new UserLoginRet();
            failed.ret = 1;
            failed.flag = 1001;
            callback.onYsdkLoginFail(failed);
            return;
        }
        loginRecord = loginAccount;
        callback.onYsdkLoginSuccess(loginRecord, new IYsdkLoginController() {
            @Override
            public void onGameLoginSuccess() {
                calls.add("onGameLoginSuccess");
            }
        });
    }

    public static UserLoginRet getLoginRecord() {
        if (loginRecord == null) {
            UserLoginRet none = new UserLoginRet();
            none.ret = 1;
            return none;
        }
        return loginRecord;
    }

    public static void logout() {
        calls.add("logout");
        loginRecord = null;
    }

    public static void setAntiAddictGameStart() {
        calls.add("setAntiAddictGameStart");
    }

    public static void setAntiAddictGameEnd() {
        calls.add("setAntiAddictGameEnd");
    }

    public static void reportAntiAddictExecute(AntiAddictRet ret, long time) {
        calls.add("reportAntiAddictExecute " + ret.type);
    }

    public static void reportGameRoleInfo(String zoneId, String zoneName, String roleId, String roleName, long createTime,
                                          long level, long fighting, HashMap<String, String> extra) {
        calls.add("reportGameRoleInfo " + zoneId + "," + zoneName + "," + roleId + "," + roleName + "," + createTime + "," + level);
    }

    public static void showDebugIcon(Activity activity) {
        calls.add("showDebugIcon");
    }

    public static void onActivityResult(int requestCode, int resultCode, Intent data) {
        calls.add("onActivityResult " + requestCode);
    }

    public static void setScreenCapturer(IScreenImageCapturer capturer) {
        screenCapturer = capturer;
    }

    /**
     * Answers with the signed-in user, or with no one.
     */
    public static void queryUserInfo(ePlatform platform, UserRelationListener listener) {
        UserRelationRet ret = new UserRelationRet();
        if (loginRecord != null && loginRecord.platform == platform.val) {
            PersonInfo person = new PersonInfo();
            person.openId = loginRecord.open_id;
            person.platform = loginRecord.platform;
            ret.persons.add(person);
        }
        listener.OnRelationNotify(ret);
    }

    /**
     * YSDK opens its pay screen; this stub answers through answerPay during the call, ignoring
     * isCanChange, resData and ysdkExt.
     */
    public static void recharge(String zoneId, String saveValue, boolean isCanChange, byte[] resData, String ysdkExt, PayListener listener) {
        calls.add("recharge " + zoneId + "," + saveValue);
        answerPay(Integer.parseInt(saveValue), listener);
    }

    public static void buyGoods(boolean isCanChange, String zoneId, PayItem payItem, String offerId, byte[] resData,
                                String midasExt, String ysdkExt, PayListener listener) {
        calls.add("buyGoods " + payItem.id + "," + offerId);
        answerPay(payItem.price * payItem.num, listener);
    }

    /**
     * The result comes only from loginRecord, paid and payAnswers, never from a pay screen; with
     * payAnswers off the listener is never called.
     */
    private static void answerPay(int coins, PayListener listener) {
        PayRet ret = new PayRet();
        if (loginRecord == null) {
            ret.ret = 1;
            ret.flag = 3100;
        } else if (paid) {
            PlatformServer.credit(loginRecord.open_id, coins);
            ret.realSaveNum = coins;
        } else {
            ret.payState = 1;
        }
        if (payAnswers) {
            listener.OnPayNotify(ret);
        }
    }
}
