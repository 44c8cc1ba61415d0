/*
 * Tests the channel's special functions, reached by code through invokeSpecialFunction, along with
 * the YSDK listeners for anti-addiction, kick-out and crash info, role reporting, the application
 * classes, the notch setting and the screenshot helpers. special() passes the params as a JSON
 * array and the callback name wrapped in a JSON array, then returns what reaches that callback.
 * Codes 1 and 2 perform features, code 3 returns user info, code 4 gives YSDK a screen capturer,
 * and codes 5 to 8 share and return their pass-through text. notice() builds the anti-addiction
 * results the listener tests send, varying only type and modal.
 */
package com.belrevex.fastsdk.unity.demo;

import static com.belrevex.fastsdk.unity.demo.TestSupport.call;
import static com.belrevex.fastsdk.unity.demo.TestSupport.clickText;
import static com.belrevex.fastsdk.unity.demo.TestSupport.json;
import static com.belrevex.fastsdk.unity.demo.TestSupport.settle;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.graphics.Picture;
import android.os.Environment;
import android.view.SurfaceView;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.webkit.WebView;
import android.widget.PopupWindow;

import com.alibaba.fastjson.JSONArray;
import com.belrevex.open.fastaccess.channel.FastSdk;
import com.belrevex.open.fastaccess.channel.application.FastSdkApplication;
import com.belrevex.open.fastaccess.channel.impl.hoolaiysdk.AccessChannelApplication;
import com.belrevex.open.fastaccess.channel.impl.hoolaiysdk.SPUtils;
import com.belrevex.open.fastaccess.channel.impl.hoolaiysdk.Util;
import com.belrevex.open.fastaccess.channel.impl.hoolaiysdk.ViewThread;
import com.belrevex.open.fastaccess.channel.impl.hoolaiysdk.YSDKApplication;
import com.belrevex.open.fastaccess.js.WebViewInterface;
import com.tencent.ysdk.api.YSDKApi;
import com.tencent.ysdk.module.antiaddiction.model.AntiAddictRet;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;

import java.io.File;
import java.io.FileOutputStream;

public class YsdkFeaturesTest extends UnityAppTest {

    private String special(int code, String params, String callback) {
        return call(callback, () -> activity.invokeSpecialFunction("SDK", code, params, "[\"" + callback + "\"]"));
    }

    private String writePicture(String path) throws Exception {
        try (FileOutputStream out = new FileOutputStream(path)) {
            // A real 40 by 80 PNG is written so that a share has an image that can be read.
            Bitmap.createBitmap(40, 80, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        return path;
    }

    private AntiAddictRet notice(int type, int modal) {
        AntiAddictRet ret = new AntiAddictRet();
        ret.type = type;
        ret.modal = modal;
        ret.title = "健康游戏提示";
        ret.content = "今日游戏时长已用完";
        ret.url = "http://127.0.0.1:18080/antiaddiction";
        return ret;
    }

    @Test
    public void iconFeaturesAndUserInfo() {
        login();
        // Codes 1 and 2 send no answer, so the test settles and then looks for the recorded
        // performFeature calls.
        activity.invokeSpecialFunction("SDK", 1, "[]", "[]");
        activity.invokeSpecialFunction("SDK", 2, "[]", "[]");
        settle();
        assertTrue(YSDKApi.calls.contains("performFeature vplayer"));
        assertTrue(YSDKApi.calls.contains("performFeature bbs"));

        // Code 3 answers with a JSON array whose first element is the user JSON, and its openId is
        // the account's open_id.
        String user = JSONArray.parseArray(special(3, "[]", "onUser")).getString(0);
        assertEquals(YSDKApi.loginAccount.open_id, json(user).getString("openId"));
        String[] old = new String[1];
        // The other entry point has already run the callback by the time it returns, and it gives
        // the same text.
        FastSdk.invokeSpecialFunction(3, (com.belrevex.open.fastaccess.channel.CommonCallback) result -> old[0] = result);
        assertEquals(user, old[0]);
    }

    @Test
    public void sharesReportThePassThroughInfo() throws Exception {
        login();
        String picture = writePicture(activity.getFilesDir() + "/share.png");
        // For codes 5 to 8, the fourth parameter comes back as the only element of the answer.
        // With no params at all, the answer holds an empty string.
        for (int code = 5; code <= 8; code++) {
            String params = "[\"标题\",\"描述\",\"" + picture + "\",\"ext" + code + "\"]";
            assertEquals("[\"ext" + code + "\"]", special(code, params, "onShare"));
        }
        assertEquals("[\"\"]", special(5, "[]", "onShare"));
    }

    @Test
    public void screenshotCodeGivesYsdkACapturerThatAsksTheGame() throws Exception {
        login();
        // After code 4, sharing with an image path that does not exist makes the capturer ask the
        // game, through onShot, for a file under the external Pictures directory. Once the game
        // writes the picture there, the share completes, and the file is deleted afterwards.
        activity.invokeSpecialFunction("SDK", 4, "[]", "[\"onShot\"]");
        settle();
        String noImage = "[\"标题\",\"描述\",\"/none.png\",\"ext\"]";
        activity.invokeSpecialFunction("SDK", 5, noImage, "[\"onShare\"]");
        // The empty runnable only waits for a message that is already under way.
        String file = JSONArray.parseArray(call("onShot", () -> { })).getString(0);
        assertTrue(file.startsWith(activity.getExternalFilesDir(Environment.DIRECTORY_PICTURES).getAbsolutePath()));
        writePicture(file);
        assertEquals("[\"ext\"]", call("onShare", () -> { }));
        assertFalse(new File(file).exists());
    }

    @Test
    public void antiAddictionDialogLogsOutOnConfirmWhenModal() {
        login();
        // A type 1 modal notice shows a dialog with the notice title and reports execution for
        // type 1.
        YSDKApi.antiAddictListener.onLoginLimitNotify(notice(1, 1));
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("健康游戏提示", shadowOf(dialog).getTitle().toString());
        assertTrue(YSDKApi.calls.contains("reportAntiAddictExecute 1"));

        // While that dialog is showing, a second notice shows no new dialog and reports nothing.
        YSDKApi.antiAddictListener.onTimeLimitNotify(notice(2, 1));
        assertSame(dialog, ShadowAlertDialog.getLatestAlertDialog());
        assertFalse(YSDKApi.calls.contains("reportAntiAddictExecute 2"));

        // On a modal dialog, the button logs the user out: onLogin gets code 5 and the dialog is
        // dismissed.
        assertEquals(5, json(call("onLogin", () -> clickText(dialog.getWindow().getDecorView(), "知道了"))).getIntValue("resultCode"));
        assertFalse(dialog.isShowing());
    }

    @Test
    public void antiAddictionWebPopupAndOtherNotices() {
        login();
        // Type 3 opens a popup whose web view loads the notice URL. Clicking the view with the
        // _one_button id closes the popup without logging out.
        YSDKApi.antiAddictListener.onLoginLimitNotify(notice(3, 0));
        PopupWindow popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        View content = popup.getContentView();
        WebView page = content.findViewById(R.id.com_tencent_ysdk_debug_loginantiaddictuon_openurl_two_button);
        assertEquals("http://127.0.0.1:18080/antiaddiction", shadowOf(page).getLastLoadedUrl());
        content.findViewById(R.id.com_tencent_ysdk_debug_loginantiaddictuon_openurl_one_button).performClick();
        assertFalse(popup.isShowing());
        assertFalse(YSDKApi.calls.contains("logout"));

        // A type 4 notice, even with modal 0, logs out directly and sends code 5 to onLogin.
        assertEquals(5, json(call("onLogin", () -> YSDKApi.antiAddictListener.onLoginLimitNotify(notice(4, 0)))).getIntValue("resultCode"));
    }

    @Test
    public void kickOutSignsInAgainAndCrashReportsCarryTheUser() {
        // The crash info carries no uid before login and carries uid 10001 after it.
        assertNull(json(YSDKApi.buglyListener.OnCrashExtMessageNotify()).get("uid"));
        login();
        assertEquals(10001, json(YSDKApi.buglyListener.OnCrashExtMessageNotify()).getIntValue("uid"));
        // A kick-out logs out of YSDK and signs in again, so onLogin gets code 4.
        assertEquals(4, json(call("onLogin", () -> YSDKApi.loginCallback.onYsdkLoginKickOut(YSDKApi.getLoginRecord()))).getIntValue("resultCode"));
        assertTrue(YSDKApi.calls.contains("logout"));
    }

    @Test
    public void roleIsReportedOnlyForActionsOneToThree() {
        login();
        // ACTION 4 is outside 1 to 3, so no role report is made.
        activity.setExtData("{\"ACTION\":\"4\",\"ROLE_ID\":\"r1\",\"ZONE_ID\":\"s1\"}");
        settle();
        assertFalse(YSDKApi.calls.toString().contains("reportGameRoleInfo"));
    }

    @Test
    public void applicationAndNotchSetup() {
        // The running application is a FastSdkApplication. isInheritedChannelApplication is true
        // for a YSDKApplication and false for the running application.
        assertTrue(RuntimeEnvironment.getApplication() instanceof FastSdkApplication);
        AccessChannelApplication channelApplication = new AccessChannelApplication();
        assertTrue(channelApplication.isInheritedChannelApplication(new YSDKApplication()));
        assertFalse(channelApplication.isInheritedChannelApplication(RuntimeEnvironment.getApplication()));

        // The activity saved notch support as true and set the window's cutout mode to short
        // edges.
        assertTrue(SPUtils.getBoolean(activity, SPUtils.KEY_APP_IS_SUPPORT_NOTCH, false));
        assertEquals(WindowManager.LayoutParams.LAYOUT_IN_DISPLAY_CUTOUT_MODE_SHORT_EDGES,
                activity.getWindow().getAttributes().layoutInDisplayCutoutMode);
    }

    @Test
    public void screenshotsAreScaledToTheOrientation() {
        // fixBitMap scales a 1080 by 1920 portrait bitmap to 716 by 1272, and a 1920 by 1080
        // landscape bitmap to a width of 1152. A null bitmap gives null.
        Bitmap portrait = Util.fixBitMap(Bitmap.createBitmap(1080, 1920, Bitmap.Config.RGB_565), activity);
        assertEquals(1272, portrait.getHeight());
        assertEquals(716, portrait.getWidth());
        // Changing the configuration in place switches fixBitMap to its landscape case.
        activity.getResources().getConfiguration().orientation = Configuration.ORIENTATION_LANDSCAPE;
        Bitmap landscape = Util.fixBitMap(Bitmap.createBitmap(1920, 1080, Bitmap.Config.RGB_565), activity);
        assertEquals(1152, landscape.getWidth());
        assertNull(Util.fixBitMap(null, activity));

        SurfaceView panel = new SurfaceView(activity);
        panel.layout(0, 0, 100, 50);
        ViewThread thread = new ViewThread(panel);
        // run is called directly on the test thread, and the bitmap it captures is as wide as the
        // view, 100.
        thread.run();
        assertEquals(100, thread.getBitmap().getWidth());
    }

    @Test
    public void capturerFallsBackToTheWindowWithoutTheGamesFile() throws Exception {
        login();
        activity.invokeSpecialFunction("SDK", 4, "[]", "[\"onShot\"]");
        settle();
        // A web view with nothing drawn yet gives an empty picture.
        activity.addContentView(new WebViewInterface(activity) {
            @Override
            public Picture capturePicture() {
                return new Picture();
            }
        }, new ViewGroup.LayoutParams(10, 10));
        Bitmap[] shot = new Bitmap[1];
        // The capture runs on its own thread, and waitFor keeps idling the main looper until that
        // thread ends.
        Thread ysdk = new Thread(() -> shot[0] = YSDKApi.screenCapturer.caputureImage());
        ysdk.start();
        TestSupport.waitFor(() -> !ysdk.isAlive());
        assertTrue(shot[0].getWidth() > 0);
    }
}
