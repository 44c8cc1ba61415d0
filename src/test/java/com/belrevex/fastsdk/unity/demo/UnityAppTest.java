/*
 * Base class for the tests that drive MainActivity. Before each test it resets the static YSDKApi
 * fields and the channel's anti-addict flag, starts a PlatformServer in "test" mode with game
 * server s1, builds the activity through its lifecycle and waits for the answer to doInit. Each
 * test therefore starts initialized but logged out, and the server is stopped after every test.
 */
package com.belrevex.fastsdk.unity.demo;

import static com.belrevex.fastsdk.unity.demo.TestSupport.call;
import static com.belrevex.fastsdk.unity.demo.TestSupport.json;

import com.alibaba.fastjson.JSONObject;
import com.belrevex.open.fastaccess.channel.impl.hoolaiysdk.HOOLAIYSDKChannelInterfaceImpl;
import com.tencent.ysdk.api.YSDKApi;
import com.tencent.ysdk.framework.common.ePlatform;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import localserver.PlatformServer;

/**
 * Android launches MainActivity with the stand-in server running, and Unity has called doInit.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class UnityAppTest {
    protected PlatformServer server;
    protected ActivityController<MainActivity> controller;
    protected MainActivity activity;

    @Before
    public void launch() throws Exception {
        // These statics survive from one test to the next in the same JVM, so they are reset
        // before the activity starts. Each test begins with a QQ account, paid set to false and
        // payAnswers set to true.
        YSDKApi.loginAccount = YSDKApi.newAccount(ePlatform.QQ);
        YSDKApi.calls.clear();
        YSDKApi.paid = false;
        YSDKApi.payAnswers = true;
        HOOLAIYSDKChannelInterfaceImpl.mAntiAddictExecuteState = false;
        server = new PlatformServer("test").start();
        server.addGameServer("s1", "一区");
        controller = Robolectric.buildActivity(MainActivity.class).setup();
        activity = controller.get();
        // Blocks until onInit arrives, so no test races the init request.
        call("onInit", () -> activity.doInit("SDK", "onInit", "onLogin", "onPay", "onMaintenance"));
    }

    @After
    public void stopServer() {
        server.stop();
    }

    /**
     * Logs in and returns the JSON that reaches onLogin; on success its resultCode is 4.
     */
    protected JSONObject login() {
        return json(call("onLogin", () -> activity.doLogin("")));
    }
}
