/*
 * One test plays a whole session from Unity's side, in order: init, login, server list, select, BI
 * data, role report, pay, logout and exit. Each step waits for its callback, so a step that gives
 * no answer fails after ten seconds. Next it drives the push plugin. Then it stops the
 * PlatformServer, starts an HmAccountServer and binds an account through LoginActivity. It asserts
 * nothing; it only prints the YSDK calls, the push tokens and the HM callbacks.
 */
package com.belrevex.fastsdk.unity.demo;

import static com.belrevex.fastsdk.unity.demo.TestSupport.call;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import android.widget.EditText;

import com.jay.sdk.hm.ui.LoginActivity;
import com.jay.sdk.hm.utils.UserStore;
import com.tencent.ysdk.api.YSDKApi;

import localserver.HmAccountServer;
import localserver.PlatformServer;

/**
 * The start example (README): Android launches the app, then this plays Unity's part and prints
 * each message Unity receives. Run alone with -Dtest=UnityStartExample.
 */
@RunWith(RobolectricTestRunner.class)
public class UnityStartExample {
    @Test
    public void run() throws Exception {
        PlatformServer server = new PlatformServer("test").start();
        server.addGameServer("s1", "一区");
        server.addGameServer("s2", "二区");
        final MainActivity unity = Robolectric.buildActivity(MainActivity.class).setup().get();
        // Callbacks go to methods on the "SDKListener" object, and every later call names the same
        // methods.
        call("onInit", () -> unity.doInit("SDKListener", "onInit", "onLogin", "onPay", "onMaintenance"));
        call("onLogin", () -> unity.doLogin("{}"));
        call("onServers", () -> unity.doGetServers("SDKListener", "onServers", "1.0"));
        call("onSelect", () -> unity.doSelectServer("SDKListener", "onSelect", "s2"));
        call("onBI", () -> unity.doSendBIData("SDKListener", "onBI", "login", "{\"level\":1}"));
        // ACTION 1 with a ROLE_LEVEL and ZONE_ID is reported to YSDK asynchronously, so the test
        // waits for the recorded call.
        unity.setExtData("{\"ACTION\":\"1\",\"ROLE_ID\":\"r1\",\"ROLE_NAME\":\"hero\",\"ROLE_LEVEL\":\"3\",\"ZONE_ID\":\"s2\"}");
        TestSupport.waitFor(() -> YSDKApi.calls.toString().contains("reportGameRoleInfo"));
        // The arguments are amount, item name, order id and JSON ext data.
        call("onPay", () -> unity.doPay(60, "月卡", "order-1", "{\"itemId\":\"gift60\",\"count\":1}"));
        call("onLogin", () -> unity.doLogout(""));
        call("onExit", () -> unity.doExit("SDKListener", "onExit"));
        System.out.println("YSDK was called: " + YSDKApi.calls);

        // The push plugin is reached through its static instance. It needs InitXGPush before
        // RegisterPush, and its token is printed before and after unregistering.
        com.dalrilin.push.MainActivity push = com.dalrilin.push.MainActivity.getInstance();
        push.InitXGPush(2100000001, "A1B2C3D4");
        push.SetDomain("http://127.0.0.1:18080/push");
        push.SetDebugMode(true);
        push.RegisterPush();
        push.BindAccount("player10001");
        push.AppendAccount("guild-7");
        System.out.println("Push GetToken() -> " + push.GetToken());
        push.UnRegisterPush();
        System.out.println("Push GetToken() after UnRegisterPush -> " + push.GetToken());
        // The platform server is stopped before the HM account server starts.
        server.stop();

        HmAccountServer hmServer = new HmAccountServer().start();
        UserStore.userALogin("guest-token", "", "", "", "1", "1", unity);
        // The static callback is set before LoginActivity is built, so the screen has somewhere to
        // report a bind or a login.
        LoginActivity.mCallback = new LoginActivity.Callback() {
            @Override
            public void bindAccountSuccess(String accessToken) {
                System.out.println("HM bindAccountSuccess(" + accessToken + ")");
            }

            @Override
            public void loginSuccess(String accessToken) {
                System.out.println("HM loginSuccess(" + accessToken + ")");
            }
        };
        final LoginActivity bindScreen = Robolectric.buildActivity(LoginActivity.class).setup().get();
        // Waits until the bind button exists, then fills the name and password fields and clicks
        // the button. The test then waits for the screen to finish and prints the latest toast.
        TestSupport.waitFor(() -> bindScreen.findViewById(R.id.bind) != null);
        ((EditText) bindScreen.findViewById(R.id.name)).setText("player10001");
        ((EditText) bindScreen.findViewById(R.id.password)).setText("secret");
        bindScreen.findViewById(R.id.bind).performClick();
        TestSupport.waitFor(bindScreen::isFinishing);
        System.out.println("HM bind screen finished: " + ShadowToast.getTextOfLatestToast());
        hmServer.stop();
    }
}
