/*
 * Keeps one pending payment record per channelUid in SharedPreferences and checks it against the
 * server balance. savePayInfo stores the record. onLoginSuccess, onPrePay and a Handler-driven
 * poll each reload it and call HttpService.getBalance. Each reports through the callback when the
 * balance equals the stored amount. startLoop runs up to five polling checks five seconds apart,
 * and stopLoop cancels any that are still queued.
 */
package com.belrevex.open.fastaccess.channel.impl.hoolaiysdk;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;

import com.alibaba.fastjson.JSON;
import com.belrevex.open.fastaccess.channel.util.LogUtil;
import com.tencent.ysdk.module.user.UserLoginRet;

public class PayManager {

    private Context context;
    private String channelUid;
    private String sandboxie;
    private SharedPreferences sharedPreferences;
    private final int MaxCount = 5;
    /**
     * Number of polling checks still to run; stopLoop sets it to -1.
     */
    private int leftCount;
    /**
     * The no-argument Handler binds to the constructing thread's Looper, so PayManager must be
     * built on a thread that has one. Each message runs one check, decrements leftCount, and
     * queues the next message 5000 ms later while the count stays positive. Starting from 5,
     * checks run at about 0, 5, 10, 15 and 20 seconds; then the count reaches 0 and nothing more
     * is queued.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            LogUtil.d("leftCount=" + leftCount + ", currentTime=" + System.currentTimeMillis() / 1000);
            loopCheck();
            leftCount--;
            if (leftCount > 0) {
                handler.sendEmptyMessageDelayed(0, 5000);
            }
        }
    };

    private Util.Callback callback;
    private UserLoginRet ret;

    public PayManager(Context context, String channelUid, String sandboxie, UserLoginRet ret, Util.Callback callback) {
        this.context = context;
        this.channelUid = channelUid;
        this.sandboxie = sandboxie;
        this.ret = ret;
        this.callback = callback;
        // Records live in the BelrevexYsdkPayInfo file, keyed by channelUid.
        sharedPreferences = context.getSharedPreferences("BelrevexYsdkPayInfo", Context.MODE_PRIVATE);
    }

    /**
     * Overwrites any earlier record for this channelUid. apply writes to disk asynchronously.
     */
    public void savePayInfo(PayInfo payInfo) {
        try {
            SharedPreferences.Editor editor = sharedPreferences.edit();
            editor.putString(channelUid, JSON.toJSONString(payInfo));
            editor.apply();
        } catch (Exception ex) {
            LogUtil.e(ex.getMessage(), ex);
        }
    }

    /**
     * Returns null for an empty channelUid, for no stored text, or for text that fails to parse.
     */
    private PayInfo getPayInfo() {
        try {
            if (TextUtils.isEmpty(channelUid)) {
                return null;
            }
            String payInfoStr = sharedPreferences.getString(channelUid, "");
            if (TextUtils.isEmpty(payInfoStr)) {
                return null;
            }
            return JSON.parseObject(payInfoStr, PayInfo.class);
        } catch (Exception ex) {
            LogUtil.e(ex.getMessage(), ex);
        }
        return null;
    }

    /**
     * clear removes every key in the file, not only this channelUid's record.
     */
    public void clearPayInfo() {
        try {
            SharedPreferences.Editor editor = sharedPreferences.edit();
            editor.clear();
            editor.apply();
        } catch (Exception ex) {
            LogUtil.e(ex.getMessage(), ex);
        }
    }

    /**
     * Resets the count to five; the first check runs as soon as the handler processes the message.
     */
    public void startLoop() {
        try {
            leftCount = MaxCount;
            handler.sendEmptyMessage(0);
        } catch (Exception ex) {
            LogUtil.e(ex.getMessage(), ex);
        }
    }

    public void stopLoop() {
        try {
            leftCount = -1;
            handler.removeMessages(0);
        } catch (Exception ex) {
            LogUtil.e(ex.getMessage(), ex);
        }
    }

    /**
     * Arguments are packed in this fixed order: old balance, new balance, whether the call came
     * from polling, and the stored callBackInfo as outTradeNo.
     */
    private void doCallback(int oldBalance, int newBalance, boolean fromLoop, String outTradeNo) {
        callback.onExecute(new Object[]{oldBalance, newBalance, fromLoop, outTradeNo});
    }

    //登录校验
    public void onLoginSuccess() {
        // After login, a record with a positive amount is checked against the server. A matching
        // balance is reported with fromLoop false, a different balance clears storage, and a
        // failed query keeps the record. A missing record, a non-positive amount or any exception
        // clears storage.
        try {
            final PayInfo payInfo = getPayInfo();
            if (payInfo != null && payInfo.getAmount() > 0) {
                HttpService.getBalance(context, sandboxie, payInfo.getCallBackInfo(), ret, channelUid, new HttpService.HttpResult<Integer>() {
                    @Override
                    public void onSuccess(Integer balance) {
                        if (balance == payInfo.getAmount()) {
                            doCallback(payInfo.getAmount(), balance, false, payInfo.getCallBackInfo());
                        } else {
                            clearPayInfo();
                        }
                    }

                    @Override
                    public void onFail() {
                    }
                });
            } else {
                clearPayInfo();
            }
        } catch (Exception ex) {
            clearPayInfo();
            LogUtil.e(ex.getMessage(), ex);
        }
    }

    //支付之前校验
    public void onPrePay() {
        // Same check as after login, but nothing is cleared here: a mismatch, a failure or a
        // missing record leaves storage as it is.
        try {
            final PayInfo payInfo = getPayInfo();
            if (payInfo != null && payInfo.getAmount() > 0) {
                HttpService.getBalance(context, sandboxie, payInfo.getCallBackInfo(), ret, channelUid, new HttpService.HttpResult<Integer>() {
                    @Override
                    public void onSuccess(Integer balance) {
                        if (balance == payInfo.getAmount()) {
                            doCallback(payInfo.getAmount(), balance, false, payInfo.getCallBackInfo());
                        }
                    }

                    @Override
                    public void onFail() {

                    }
                });
            }
        } catch (Exception ex) {
            LogUtil.e(ex.getMessage(), ex);
        }
    }

    //轮询校验
    private void loopCheck() {
        // Polling variant that reports matches with fromLoop true. A mismatch keeps the record for
        // later polls, while a missing or non-positive record clears storage.
        try {
            final PayInfo payInfo = getPayInfo();
            if (payInfo != null && payInfo.getAmount() > 0) {
                HttpService.getBalance(context, sandboxie, payInfo.getCallBackInfo(), ret, channelUid, new HttpService.HttpResult<Integer>() {
                    @Override
                    public void onSuccess(Integer balance) {
                        if (balance == payInfo.getAmount()) {
                            doCallback(payInfo.getAmount(), balance, true, payInfo.getCallBackInfo());
                        }
                    }

                    @Override
                    public void onFail() {
                    }
                });
            } else {
                clearPayInfo();
            }
        } catch (Exception ex) {
            clearPayInfo();
            LogUtil.e(ex.getMessage(), ex);
        }
    }
}
