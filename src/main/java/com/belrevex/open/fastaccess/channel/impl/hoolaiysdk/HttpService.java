/*
 * Makes the server calls behind YSDK payment: a balance query, a deduction and a pay-type lookup.
 * Each one is an HttpTask aimed at the charge API URL from the BuildPackageInfo stored by init, so
 * init must run first. Results arrive asynchronously through HttpResult as onSuccess or onFail.
 * The balance and deduction bodies share the login fields added by commonPostData, so their
 * UserLoginRet must be non-null.
 */
package com.belrevex.open.fastaccess.channel.impl.hoolaiysdk;

import android.app.Activity;
import android.content.Context;
import android.util.Log;
import android.widget.Toast;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.belrevex.open.fastaccess.channel.BuildPackageInfo;
import com.belrevex.open.fastaccess.channel.util.AsyncHttpResponse;
import com.belrevex.open.fastaccess.channel.util.HttpTask;
import com.belrevex.open.fastaccess.channel.util.LogUtil;
import com.tencent.ysdk.api.YSDKApi;
import com.tencent.ysdk.module.user.UserLoginRet;

import java.util.HashMap;
import java.util.Map;

class HttpService {

    private static String TAG = "fastaccess";
    /**
     * Shared by every request. It stays null until init runs, and building a URL before then
     * throws a NullPointerException.
     */
    private static BuildPackageInfo buildPackageInfo;

    static void init(BuildPackageInfo buildPackageInfo) {
        HttpService.buildPackageInfo = buildPackageInfo;
    }

    interface HttpResult<T> {
        void onSuccess(T t);

        void onFail();
    }

    static void getBalance(final Context context, final String sandboxie, final String callBackInfo, final UserLoginRet ret,
                           final String openId, final HttpResult<Integer> httpResult) {

        // The context is cast to Activity, so any other Context throws ClassCastException. The
        // query is posted to /ysdk_currency_num.hl without a progress dialog.
        new HttpTask((Activity) context, new AsyncHttpResponse() {
            @Override
            public void getMsg(int httpCode, String retMsg) {
                Log.i(TAG, "查询游戏币余额结果:" + retMsg);
                try {
                    // An httpCode of 1 is treated as a completed request. Any other code fails
                    // silently, with no toast.
                    if (httpCode == 1) {
                        JSONObject jsonObject = JSON.parseObject(retMsg);
                        if (jsonObject == null) {
                            httpResult.onFail();
                            Toast.makeText(context, "参数错误：retMsg=" + retMsg, Toast.LENGTH_LONG).show();
                            return;
                        }
                        // A non-zero ret is treated as an expired login: the user is logged out of
                        // YSDK and must sign in again before paying.
                        int ret = jsonObject.getIntValue("ret");
                        if (ret != 0) {
                            httpResult.onFail();
                            Toast.makeText(context, "登录过期，请重新登录！" + ret, Toast.LENGTH_LONG).show();
                            YSDKApi.logout();
                            return;
                        }
                        // A response without sandboxie is accepted; payment is blocked only when a
                        // value is present and differs from the client's.
                        String serviceSandboxie = jsonObject.getString("sandboxie");
                        if (serviceSandboxie != null && !serviceSandboxie.equals(sandboxie)) {
                            httpResult.onFail();
                            Toast.makeText(context, "与服务器模式不一致，不可以支付！请联系游戏客服！", Toast.LENGTH_LONG).show();
                            return;
                        }
                        // retMsg is parsed a second time. Since ret is already 0, this yields the
                        // balance field, or 0 if the field is absent.
                        int balance = balanceStrToInt(retMsg);
                        httpResult.onSuccess(balance);
                    } else {
                        httpResult.onFail();
                    }
                } catch (Exception ex) {
                    httpResult.onFail();
                    LogUtil.e(ex.getMessage(), ex);
                }
            }
        }).setUrl(buildPackageInfo.getChargeOpenApiUrl() + "/ysdk_currency_num.hl").setShowProgressDialog(false).setPost(true).setParams(balancePostData(callBackInfo, ret, openId)).execute();
    }


    /**
     * Posts the amount and the client's current balance to /ysdk_currency_deduct.hl. A parse
     * failure leaves ret at -1, so a malformed body counts as failure instead of throwing. On
     * success the callback receives ret, which is 0, not a balance.
     */
    static void deductMoney(final Context context, Integer amount, int currentBalance, final String callBackInfo, final UserLoginRet ret,
                            final String openId, final HttpResult<Integer> httpResult) {

        new HttpTask((Activity) context, new AsyncHttpResponse() {
            @Override
            public void getMsg(int httpCode, String retMsg) {
                Log.i(TAG, "QQ应用宝扣除游戏币结果:" + retMsg);
                try {
                    if (httpCode == 1) {
                        int ret = -1;
                        try {
                            JSONObject jsonObject = JSON.parseObject(retMsg);
                            if (jsonObject != null) {
                                ret = jsonObject.getIntValue("ret");
                                jsonObject.getIntValue("balance");
                            }
                        } catch (Exception ex) {
                            LogUtil.e(ex.getMessage(), ex);
                        }
                        if (ret == 0) {
                            Log.i(TAG, "扣款成功！");
                            httpResult.onSuccess(ret);
                        } else {
                            Log.i(TAG, "扣款失败！");
                            httpResult.onFail();
                        }
                    } else {
                        httpResult.onFail();
                    }
                } catch (Exception ex) {
                    httpResult.onFail();
                    LogUtil.e(ex.getMessage(), ex);
                }
            }
        }).setUrl(buildPackageInfo.getChargeOpenApiUrl() + "/ysdk_currency_deduct.hl").setPost(true).setParams(deductPostData(amount, currentBalance, callBackInfo, ret, openId)).execute();
    }


    /**
     * The body "0" exactly gives onSuccess(true), and any other body, including null or "0" with
     * spaces, gives onSuccess(false). Only a non-1 httpCode or an exception gives onFail.
     */
    static void getPayType(final Context context, final HttpResult<Boolean> httpResult) {

        String url = buildPackageInfo.getChargeOpenApiUrl() + "/getYsdkPayType.hl?channelId=" + buildPackageInfo.getChannelInfo().getId();
        LogUtil.e("获取支付结果url:" + url);
        new HttpTask((Activity) context, new AsyncHttpResponse() {
            @Override
            public void getMsg(int httpCode, String retMsg) {
                Log.i(TAG, "获取支付方式结果:" + retMsg);
                try {
                    if (httpCode == 1) {
                        if (retMsg != null && retMsg.equals("0")) {
                            httpResult.onSuccess(true);
                        } else {
                            httpResult.onSuccess(false);
                        }
                    } else {
                        httpResult.onFail();
                        Toast.makeText(context, "网络超时，请重试！", Toast.LENGTH_SHORT).show();
                    }
                } catch (Exception ex) {
                    httpResult.onFail();
                    LogUtil.e(ex.getMessage(), ex);
                }
            }
        }).setUrl(url).execute();
    }


    /**
     * amount and currentBalance are sent as decimal text, and a null amount becomes the text
     * "null".
     */
    private static Map<String, String> deductPostData(Integer amount, int currentBalance, String callBackInfo, UserLoginRet ret, String openId) {
        Map<String, String> param = new HashMap<>();
        param.put("callBackInfo", callBackInfo);
        param.put("amount", amount + "");
        param.put("clientBalance", currentBalance + "");
        commonPostData(param, ret, openId);
        return param;
    }


    static Map<String, String> balancePostData(String callBackInfo, UserLoginRet ret, String openId) {
        Map<String, String> param = new HashMap<>();
        param.put("callBackInfo", callBackInfo);
        commonPostData(param, ret, openId);
        return param;
    }


    /**
     * type is "true" when ret.platform equals 1 and "false" otherwise. The token comes from
     * getPayToken rather than from a field.
     */
    private static void commonPostData(Map<String, String> param, UserLoginRet ret, String openId) {
        param.put("openId", openId);
        param.put("pf", ret.pf);
        param.put("pfKey", ret.pf_key);
        param.put("token", ret.getPayToken());
        param.put("type", (ret.platform == 1) + "");
    }

    /**
     * Returns 0 both for a body that parses to null and for a non-zero ret, so a 0 result looks
     * the same as a real zero balance. For example, {"ret":0,"balance":120} gives 120, while
     * {"ret":3,"balance":120} gives 0.
     */
    static int balanceStrToInt(String balanceStr) {
        JSONObject jsonObject = JSON.parseObject(balanceStr);
        if (jsonObject == null) {
            return 0;
        }
        int returnCode = jsonObject.getIntValue("ret");
        if (returnCode == 0) {
            return jsonObject.getIntValue("balance");
        }
        return 0;
    }
}
