/*
 * Tests the YSDK channel's init and payment paths. pay() returns the resultCode sent to onPay,
 * which is 6 for a failed payment and 7 for a successful one. A payment converts the amount into
 * coins at one coin per 10: 60 becomes "recharge 1,6", and 55 is refused. While a payment is
 * unfinished, its order is kept in the SharedPreferences file BelrevexYsdkPayInfo under the
 * account's open_id. PlatformServer.credit and balance read and change the server's coin balance
 * for that same open_id.
 */
package com.belrevex.fastsdk.unity.demo;

import static com.belrevex.fastsdk.unity.demo.TestSupport.call;
import static com.belrevex.fastsdk.unity.demo.TestSupport.clickText;
import static com.belrevex.fastsdk.unity.demo.TestSupport.json;
import static com.belrevex.fastsdk.unity.demo.TestSupport.settle;
import static com.belrevex.fastsdk.unity.demo.TestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Context;
import android.view.View;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;
import com.belrevex.open.fastaccess.channel.FastSdk;
import com.tencent.ysdk.api.YSDKApi;

import org.junit.Test;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import localserver.PlatformServer;

public class YsdkChannelTest extends UnityAppTest {

    private String openId() {
        return YSDKApi.loginAccount.open_id;
    }

    private int pay(int amount, String itemName) {
        return json(call("onPay", () -> activity.doPay(amount, itemName, "order-1", "{}"))).getIntValue("resultCode");
    }

    /**
     * Returns the pending order JSON of the current account, or null once the channel has cleared
     * it.
     */
    private String pendingOrder() {
        return activity.getSharedPreferences("BelrevexYsdkPayInfo", Context.MODE_PRIVATE).getString(openId(), null);
    }

    @Test
    public void initShowsTheSandboxWarning() {
        // init ran during setup, and the sandbox warning is the latest alert dialog.
        assertTrue(YSDKApi.calls.contains("init"));
        AlertDialog warning = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("沙箱包，千万不可提审！", shadowOf(warning).getTitle().toString());
    }

    @Test
    public void unpaidRechargeFailsAndKeepsThePendingOrder() {
        login();
        // With YSDKApi.paid false, the recharge of 6 coins fails, and the pending order keeps the
        // amount 6.
        assertEquals(6, pay(60, "钻石"));
        assertTrue(YSDKApi.calls.contains("recharge 1,6"));
        assertEquals(6, json(pendingOrder()).getIntValue("amount"));
    }

    @Test
    public void paidProductAfterARechargeIsBoughtAsGoodsAndDeducted() {
        login();
        // The first payment, of 50, fails and leaves a pending order. After paid is set, 60 for
        // this item is bought as goods gift60 and the balance ends at 0. The order is cleared
        // asynchronously, hence the wait.
        assertEquals(6, pay(50, "灵石"));
        YSDKApi.paid = true;
        assertEquals(7, pay(60, "月卡"));
        assertTrue(YSDKApi.calls.contains("buyGoods gift60,offer-test"));
        assertEquals(0, PlatformServer.balance(openId()));
        waitFor(() -> pendingOrder() == null);
    }

    @Test
    public void payChecksPayTypeCoinAmountAndServerMode() throws Exception {
        login();
        // 55 is not a whole number of coins (5.5), so the payment fails at once with a toast.
        assertEquals(6, pay(55, "钻石"));
        assertEquals("至少购买一个游戏币，并且必须购买整数个游戏币", ShadowToast.getTextOfLatestToast());

        // After the server's pay type changes, doPay never reaches recharge. No callback is
        // awaited; settle gives any late answer time to arrive.
        server.setPayType("7", "1");
        activity.doPay(60, "钻石", "order-1", "{}");
        settle();
        assertFalse(YSDKApi.calls.toString().contains("recharge"));

        server.stop();
        // The field is reassigned, so @After stops this "online" server. Its mode does not match
        // the app's, so the payment fails with a toast and no pending order is saved.
        server = new PlatformServer("online").start();
        assertEquals(6, pay(60, "钻石"));
        assertEquals("与服务器模式不一致，不可以支付！请联系游戏客服！", ShadowToast.getTextOfLatestToast());
        assertNull(pendingOrder());
    }

    /**
     * Starts a payment and waits for a new alert dialog, found by identity against the one shown
     * before, whose amount text exists. It returns the decor view so that buttons can be clicked
     * by their text.
     */
    private View amountDialog(int amount) {
        AlertDialog before = ShadowAlertDialog.getLatestAlertDialog();
        activity.doPay(amount, "钻石", "order-1", "{}");
        waitFor(() -> ShadowAlertDialog.getLatestAlertDialog() != before
                && ShadowAlertDialog.getLatestAlertDialog().findViewById(R.id.id_amount_alert_content) != null);
        return ShadowAlertDialog.getLatestAlertDialog().getWindow().getDecorView();
    }

    @Test
    public void existingBalanceAsksTheUserFirst() {
        login();
        // A balance of 10 covers the 6 coins: confirming spends them without a recharge and leaves
        // 4.
        PlatformServer.credit(openId(), 10);
        View greater = amountDialog(60);
        TextView content = greater.findViewById(R.id.id_amount_alert_content);
        assertTrue(content.getText().toString().contains("剩余10个游戏币，超过本次需支付的6个游戏币"));
        assertEquals(7, json(call("onPay", () -> clickText(greater, "确定"))).getIntValue("resultCode"));
        assertEquals(4, PlatformServer.balance(openId()));

        // 40 needs exactly the 4 coins left. In that case the close view is gone, and confirming
        // leaves 0.
        View equal = amountDialog(40);
        assertEquals(View.GONE, equal.findViewById(R.id.id_hl_close).getVisibility());
        assertEquals(7, json(call("onPay", () -> clickText(equal, "确定"))).getIntValue("resultCode"));
        assertEquals(0, PlatformServer.balance(openId()));

        // 3 coins cannot cover 6. Confirming starts a recharge of all 6 coins, which fails because
        // paid is false.
        PlatformServer.credit(openId(), 3);
        View less = amountDialog(60);
        assertEquals(6, json(call("onPay", () -> clickText(less, "确定"))).getIntValue("resultCode"));
        assertTrue(YSDKApi.calls.contains("recharge 1,6"));
    }

    @Test
    public void pendingOrderIsRecoveredAfterLogoutAndLogin() {
        login();
        // A failed payment leaves a pending order. Once the coins are credited, logging out and
        // back in makes the channel finish the order, spending the balance to 0 and clearing it.
        assertEquals(6, pay(60, "钻石"));
        PlatformServer.credit(openId(), 6);
        call("onLogin", () -> activity.doLogout(""));
        login();
        waitFor(() -> PlatformServer.balance(openId()) == 0 && pendingOrder() == null);
    }

    @Test
    public void resumeLoopFinishesAPaymentWhoseAnswerWasLost() {
        login();
        // With payAnswers false, the recharge result never comes back. The next pause and resume
        // finishes the payment, sends code 7 and spends the balance.
        YSDKApi.paid = true;
        YSDKApi.payAnswers = false;
        activity.doPay(60, "钻石", "order-1", "{}");
        waitFor(() -> YSDKApi.calls.contains("recharge 1,6"));
        assertEquals(7, json(call("onPay", () -> controller.pause().resume())).getIntValue("resultCode"));
        assertEquals(0, PlatformServer.balance(openId()));
    }

    @Test
    public void getBalanceAsksTheChargeServer() {
        login();
        PlatformServer.credit(openId(), 5);
        // getBalance returns the coin balance held by the server for the logged-in account.
        assertEquals(5, FastSdk.getChannelInterface().getBalance());
    }
}
