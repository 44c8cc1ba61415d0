/*
 * Drives MainActivity the way Unity does: each test calls one entry point and reads the JSON text
 * that reaches the named callback through UnityPlayer messages. The setup in UnityAppTest has
 * already built the activity, started the PlatformServer with game server s1 and waited for
 * doInit, so login() and the server list work at once. Results are checked by the numeric
 * resultCode the SDK sends: 2 for init, 4 for login, 3 for a refused login, 5 for logout, 9 for
 * exit, and 10, 12 and 13 for the server list and select. Calls into the channel are checked as
 * exact strings in YSDKApi.calls.
 */
package com.belrevex.fastsdk.unity.demo;

import static com.belrevex.fastsdk.unity.demo.TestSupport.call;
import static com.belrevex.fastsdk.unity.demo.TestSupport.json;
import static com.belrevex.fastsdk.unity.demo.TestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;

import com.alibaba.fastjson.JSONObject;
import com.tencent.ysdk.api.YSDKApi;
import com.unity3d.player.UnityPlayer;

import org.junit.Test;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowProcess;
import org.robolectric.shadows.ShadowToast;

public class MainActivityTest extends UnityAppTest {

    /**
     * Runs queued main-looper work first, so that messages the activity has posted are counted.
     * Comparing a count taken before a call with one taken after it shows whether the call sent
     * anything to Unity.
     */
    private int sentMessages() {
        shadowOf(Looper.getMainLooper()).idle();
        return UnityPlayer.messages.size();
    }

    @Test
    public void initReportsInitParams() {
        // The data field is itself JSON text, so it is parsed a second time to read the channel.
        JSONObject result = json(call("onInit", () -> activity.doInit("SDK", "onInit", "onLogin", "onPay", "onMaintenance")));
        assertEquals(2, result.getIntValue("resultCode"));
        assertEquals("hoolaiysdk", json(result.getString("data")).getString("channel"));
    }

    @Test
    public void loginReachesUnityWithPlatformUserAndYsdkFields() {
        JSONObject result = login();
        assertEquals(4, result.getIntValue("resultCode"));
        JSONObject data = result.getJSONObject("data");
        assertEquals("10001", data.getString("uid"));
        assertEquals("7", data.getString("channelId"));
        // channelUid is the open_id of the YSDK account that is logged in, and extendInfo carries
        // its access token.
        assertEquals(YSDKApi.loginAccount.open_id, data.getString("channelUid"));
        assertEquals(true, data.getJSONObject("extendInfo").getBoolean("isQQ"));
        assertEquals(YSDKApi.loginAccount.getAccessToken(), data.getJSONObject("extendInfo").getString("token"));
        assertTrue(YSDKApi.calls.contains("setAntiAddictGameStart"));
        // Checks every Robolectric log line, so the test fails if the accessToken Unity receives
        // appears in any log message.
        for (ShadowLog.LogItem item : ShadowLog.getLogs()) {
            assertFalse(item.msg.contains(data.getString("accessToken")));
        }
    }

    @Test
    public void loginFailuresReachUnityAsResultCode3() {
        // An empty access token makes the platform check refuse the login. The SDK then logs out
        // of YSDK and sends code 3 with a detail text.
        YSDKApi.loginAccount.accessToken = "";
        JSONObject refused = login();
        assertEquals(3, refused.getIntValue("resultCode"));
        assertEquals("login check refused", refused.getJSONObject("data").getString("detail"));
        assertTrue(YSDKApi.calls.contains("logout"));

        // With no YSDK account at all, the login still ends as code 3 rather than throwing.
        YSDKApi.loginAccount = null;
        assertEquals(3, login().getIntValue("resultCode"));
    }

    @Test
    public void loginUnderMaintenanceOnlyTellsTheMaintenanceCallback() {
        // Once maintenance text is set on the server, doLogin sends only that text to
        // onMaintenance and never starts loginWithUi.
        server.setMaintenance("停服维护中");
        assertEquals("停服维护中", call("onMaintenance", () -> activity.doLogin("")));
        assertFalse(YSDKApi.calls.contains("loginWithUi"));
    }

    @Test
    public void logoutAndExitReachUnity() {
        login();
        // Logout is answered on the login callback, with code 5 and a customParams array.
        JSONObject logout = json(call("onLogin", () -> activity.doLogout("")));
        assertEquals(5, logout.getIntValue("resultCode"));
        assertEquals("登出SDK", logout.getJSONArray("customParams").getString(0));
        assertEquals(9, json(call("onExit", () -> activity.doExit("SDK", "onExit"))).getIntValue("resultCode"));
    }

    @Test
    public void serverListAndSelect() {
        login();
        // The server list answers with code 10, and its first entry is s1, which the setup added.
        JSONObject list = json(call("onServers", () -> activity.doGetServers("SDK", "onServers", "1.0")));
        assertEquals(10, list.getIntValue("resultCode"));
        assertEquals("s1", list.getJSONObject("serverInfos").getJSONArray("servers").getJSONObject(0).getString("id"));

        // A known server id gives code 12. An unknown id gives code 13 and a desc that names the
        // id.
        assertEquals(12, json(call("onSelect", () -> activity.doSelectServer("SDK", "onSelect", "s1"))).getIntValue("resultCode"));
        JSONObject unknown = json(call("onSelect", () -> activity.doSelectServer("SDK", "onSelect", "s9")));
        assertEquals(13, unknown.getIntValue("resultCode"));
        assertEquals("unknown server s9", unknown.getString("desc"));
    }

    @Test
    public void biResultTextIsPassedOn() {
        // The server's answer to the BI data is passed on as it is; its data.received is 1 here.
        String result = call("onBI", () -> activity.doSendBIData("SDK", "onBI", "login", "{\"level\":1}"));
        assertEquals(1, json(result).getJSONObject("data").getIntValue("received"));
    }

    @Test
    public void extDataReachesYsdkRoleReportAndMalformedJsonToasts() {
        login();
        // ACTION 2 reports the role. Because ZONE_ID and ROLE_LEVEL are empty, the recorded call
        // is expected to begin with 0,0 before the role id and name. The report is asynchronous,
        // so the test waits for it.
        activity.setExtData("{\"ACTION\":\"2\",\"ROLE_ID\":\"r1\",\"ROLE_NAME\":\"hero\",\"ZONE_ID\":\"\",\"ROLE_LEVEL\":\"\"}");
        waitFor(() -> YSDKApi.calls.toString().contains("reportGameRoleInfo 0,0,r1,hero,"));

        // Malformed JSON does not throw back to the caller. A toast is shown instead, once the
        // main looper runs.
        activity.setExtData("{ACTION");
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("数据扩展JSON格式错误!", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void specialFunctionCodesComeFromTheChannel() {
        // The channel's code map has eight entries and key "8" is true. hasFunctionCode is true
        // for 1 and false for 9.
        JSONObject codes = json(activity.getSpecialFunctionCodes());
        assertEquals(8, codes.size());
        assertTrue(codes.getBooleanValue("8"));
        assertTrue(activity.hasFunctionCode(1));
        assertFalse(activity.hasFunctionCode(9));
    }

    @Test
    public void featuresTheChannelLacksAnswerThatItLacksThem() {
        // getProductInfo answers this channel with an empty JSON array.
        assertEquals("[]", call("onProducts", () -> activity.getProductInfo("SDK", "[\"gift60\"]", "onProducts")));
        // reportData and facebook2Share with type 16 send nothing to Unity, so the message count
        // stays the same.
        int before = sentMessages();
        activity.reportData("{\"eventName\":\"levelUp\",\"params\":{\"level\":\"2\"}}");
        activity.facebook2Share(16, "http://127.0.0.1/");
        assertEquals(before, sentMessages());

        // Features the channel lacks still answer: facebookShare gives code 2, supportShortterm
        // gives the text "false", and getRealNameAuth gives code 21.
        assertEquals(2, json(call("onShare", () -> activity.facebookShare(16, "{}", "onShare"))).getIntValue("resultCode"));
        assertEquals("false", call("onShort", () -> activity.supportShortterm("onShort")));
        assertEquals(21, json(call("onAuth", () -> activity.getRealNameAuth("onAuth"))).getIntValue("resultCode"));

        // An unknown share type makes facebook2Share show a toast instead of staying silent.
        activity.facebook2Share(99, "");
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("SourceType_default", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void lifecycleIsForwardedToTheChannel() {
        // The record is cleared here, so showDebugIcon can only have come from this pause and
        // resume.
        YSDKApi.calls.clear();
        controller.pause().resume();
        assertTrue(YSDKApi.calls.contains("showDebugIcon"));
        // The request code is passed on and recorded as "onActivityResult 7".
        activity.onActivityResult(7, Activity.RESULT_OK, null);
        assertTrue(YSDKApi.calls.contains("onActivityResult 7"));
        // releaseResource posts work to the main looper. idle runs that work before the activity
        // is torn down.
        activity.releaseResource();
        shadowOf(Looper.getMainLooper()).idle();
        controller.pause().stop().destroy();
    }

    @Test
    public void helpersForUnity() {
        activity.showToast("hello");
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("hello", ShadowToast.getTextOfLatestToast());
        // getMainifestMetaData reads the manifest meta-data and gives null for a key that is
        // missing.
        assertEquals("hoolaiysdk", activity.getMainifestMetaData("FASTSDK_CHANNEL"));
        assertNull(activity.getMainifestMetaData("missing"));
        assertEquals("1.0.0", activity.getSdkVersion());
        // runOnAndroidUIThread answers its callback with an empty string.
        assertEquals("", call("onUi", () -> activity.runOnAndroidUIThread("SDK", "onUi")));
    }

    @Test
    public void androidKillProcessGoesHomeAndKills() {
        // Finishing the activity, starting the home screen and killing the own process all happen
        // in one call. Robolectric's ShadowProcess records the kill, so the assertions can still
        // run afterwards.
        activity.androidKillProcess();
        assertTrue(activity.isFinishing());
        Intent home = shadowOf(activity).getNextStartedActivity();
        assertTrue(home.hasCategory(Intent.CATEGORY_HOME));
        assertTrue(ShadowProcess.wasKilled(android.os.Process.myPid()));
    }
}
