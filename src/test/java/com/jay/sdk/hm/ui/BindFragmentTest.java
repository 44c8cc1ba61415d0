/*
 * Robolectric tests of the account-binding screen that LoginActivity shows, run against a local
 * HmAccountServer that is started for each test. Each test resets the static flags, logs a guest
 * in through UserStore with a chosen login type and quick-registration flag, then opens the
 * activity and drives BindFragment through its views or its public methods. Results are read from
 * four places: the server's accounts and the bound types it holds for the token "guest-token", the
 * toasts, the stored preferences, and the callback events collected in heard. The Facebook, QQ and
 * Google sign-in classes used here answer at once, while WeChat's answer is played by hand in
 * answerFromWeChat.
 */
package com.jay.sdk.hm.ui;

import static com.belrevex.fastsdk.unity.demo.TestSupport.settle;
import static com.belrevex.fastsdk.unity.demo.TestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ContextWrapper;
import android.content.Intent;
import android.os.Bundle;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.belrevex.fastsdk.unity.demo.wxapi.WXEntryActivity;
import com.jay.sdk.hm.R;
import com.jay.sdk.hm.constant.Config;
import com.jay.sdk.hm.control.UIInstance;
import com.jay.sdk.hm.linkSDK.FacebookHelper;
import com.jay.sdk.hm.linkSDK.GooglePlusHelper;
import com.jay.sdk.hm.linkSDK.QQLinkSDK;
import com.jay.sdk.hm.linkSDK.WeixinLinkSDK;
import com.jay.sdk.hm.net.bean.StartShowActivityResult;
import com.jay.sdk.hm.utils.UserStore;
import com.tencent.mm.opensdk.channel.MMessageActV2;
import com.tencent.mm.opensdk.constants.ConstantsAPI;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.modelmsg.SendAuth;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import localserver.HmAccountServer;

@RunWith(RobolectricTestRunner.class)
public class BindFragmentTest {
    private HmAccountServer server;
    /**
     * Kept so that a test can pause and resume the open activity, as the WeChat test does.
     */
    private ActivityController<LoginActivity> controller;
    private LoginActivity activity;
    /**
     * Taken from UIInstance.bindFrag after the activity opens, so that tests can call the
     * fragment's methods directly.
     */
    private BindFragment screen;
    /**
     * Callback events in arrival order, as "bind <token>" or "login <token>", filled by the
     * callback that setUp installs.
     */
    private final List<String> heard = new ArrayList<>();

    @Before
    public void setUp() throws Exception {
        // Static settings outlive a single test, so every flag that a test changes is set back
        // here before each one.
        Config.localEnviron = 1;
        StartShowActivityResult.static_user_create = 1;
        StartShowActivityResult.static_pLogin = 1;
        StartShowActivityResult.static_pBindAccount = 1;
        // Each SDK's tag is cleared because weChatAnswerBindsOnlyWhenGranted sets WeChat's tag and
        // it would otherwise carry into later tests.
        QQLinkSDK.BindReg = "";
        FacebookHelper.BindReg = "";
        GooglePlusHelper.BindReg = "";
        WeixinLinkSDK.BindReg = "";
        LoginActivity.mCallback = new LoginActivity.Callback() {
            @Override
            public void bindAccountSuccess(String accessToken) {
                heard.add("bind " + accessToken);
            }

            @Override
            public void loginSuccess(String accessToken) {
                heard.add("login " + accessToken);
            }
        };
        // A fresh server for each test, stopped in stopServer, so no accounts or bindings carry
        // over.
        server = new HmAccountServer().start();
        // The default state is login type "1" with quick registration "1", in which a name and
        // password bind is expected to register a new account.
        loginAs("1", "1");
    }

    @After
    public void stopServer() {
        server.stop();
    }

    private void loginAs(String loginType, String quickReg) {
        // The token is always "guest-token", which is the key the tests later pass to
        // server.boundTypes.
        UserStore.userALogin("guest-token", "", "", "", loginType, quickReg, RuntimeEnvironment.getApplication());
    }

    private void open() {
        // setup() runs create, start and resume; each call builds a new activity, so a test can
        // reopen the screen after changing flags.
        controller = Robolectric.buildActivity(LoginActivity.class).setup();
        activity = controller.get();
        // Idling runs the posted work, including fragment transactions, so that the views and
        // UIInstance.bindFrag exist before they are read.
        shadowOf(Looper.getMainLooper()).idle();
        screen = UIInstance.bindFrag;
    }

    private View view(int id) {
        return activity.findViewById(id);
    }

    private void bind(String name, String password) {
        ((EditText) view(R.id.name)).setText(name);
        ((EditText) view(R.id.password)).setText(password);
        // The click checks the fields at once, but the server's reply comes later, which is why
        // the success cases wait with waitFor or awaitToast.
        view(R.id.bind).performClick();
    }

    private void awaitToast(String text) {
        // Polls rather than reads once, because the toast follows the server's reply and not the
        // click itself.
        waitFor(() -> text.equals(ShadowToast.getTextOfLatestToast()));
    }

    @Test
    public void screenShowsButtonsByEnvironmentFlagsAndStoredLogins() {
        // With localEnviron 1 the QQ button and the other-bind row are expected to show and the
        // Google button to be gone.
        open();
        assertEquals("绑定账号", ((TextView) view(R.id.title)).getText().toString());
        assertEquals(View.VISIBLE, view(R.id.login_qq).getVisibility());
        assertEquals(View.GONE, view(R.id.google_signIn_bt).getVisibility());
        assertEquals(View.VISIBLE, view(R.id.otherbind_layout).getVisibility());

        // With localEnviron 2, Facebook is expected to show and WeChat to be gone, and with
        // user_create 0 the register link is INVISIBLE, which keeps its layout space.
        Config.localEnviron = 2;
        StartShowActivityResult.static_user_create = 0;
        open();
        assertEquals(View.VISIBLE, view(R.id.faceBook_login_bt).getVisibility());
        assertEquals(View.GONE, view(R.id.login_weixin).getVisibility());
        assertEquals(View.INVISIBLE, view(R.id.register).getVisibility());

        // With bind-account off and a QQ login already stored as "bind", both the Google button
        // and the whole other-bind row are expected to be gone.
        StartShowActivityResult.static_pBindAccount = 0;
        UserStore.setQQLogin(activity, "bind");
        UserStore.setOtherLToken(activity, "qq-token");
        open();
        assertEquals(View.GONE, view(R.id.google_signIn_bt).getVisibility());
        assertEquals(View.GONE, view(R.id.otherbind_layout).getVisibility());
    }

    @Test
    public void emptyNameOrPasswordShowsItsError() {
        open();
        // An empty name reports in the error TextView, but an empty password reports as a toast,
        // so each is checked where it appears.
        bind("", "secret");
        assertEquals("请输入账号", ((TextView) view(R.id.error)).getText().toString());
        bind("alice", "");
        assertEquals("请输入密码", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void quickLoginRegistersTheAccountAndFinishes() {
        open();
        bind("alice", "secret");
        waitFor(activity::isFinishing);
        assertTrue(server.hasAccount("alice"));
        // The two events come as bind first, then login, with one token: substring(5) drops "bind
        // " and substring(6) drops "login ", so "bind abc" and "login abc" both give "abc". The
        // reverse order would fail this check.
        assertEquals(2, heard.size());
        assertEquals(heard.get(0).substring(5), heard.get(1).substring(6));
        // The bound name is saved in the "hm_user" preferences, and the login type becomes 0, the
        // type the next test uses for an HM-account login.
        assertEquals("alice", activity.getSharedPreferences("hm_user", Activity.MODE_PRIVATE).getString("name", null));
        assertEquals(0, UserStore.getLoginType(activity));
        assertEquals("HM账号绑定成功", ShadowToast.getTextOfLatestToast());

        // A second bind with the same name: the server's refusal text is shown as the toast, and
        // the screen stays open.
        loginAs("1", "1");
        open();
        bind("alice", "other");
        awaitToast("account name taken");
        assertFalse(activity.isFinishing());
    }

    @Test
    public void thirdPartyLoginBindsAndHmLoginOnlyToasts() {
        // Login type "2" with quick registration "0" still binds by name and password.
        loginAs("2", "0");
        open();
        bind("bob", "secret");
        waitFor(activity::isFinishing);
        assertTrue(server.hasAccount("bob"));

        // With type "0" the click only toasts; settle lets any pending request finish, so the
        // check that carol is absent is meaningful.
        loginAs("0", "0");
        open();
        bind("carol", "secret");
        assertEquals("当前已是HM账号登录，无需绑定", ShadowToast.getTextOfLatestToast());
        settle();
        assertFalse(server.hasAccount("carol"));
    }

    @Test
    public void linksOpenTheirScreensAndCloseFinishes() {
        open();
        view(R.id.forget_password).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // Each link puts its fragment in android.R.id.content, and popping the back stack brings
        // the bind screen's views back for the next click.
        assertTrue(activity.getFragmentManager().findFragmentById(android.R.id.content) instanceof ForgetPwdStep1Fragment);
        activity.getFragmentManager().popBackStackImmediate();
        view(R.id.register).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(activity.getFragmentManager().findFragmentById(android.R.id.content) instanceof RegBindAllFragment);
        activity.getFragmentManager().popBackStackImmediate();
        view(R.id.close).performClick();
        assertTrue(activity.isFinishing());
    }

    @Test
    public void weChatNotInstalledToasts() {
        open();
        // No WeChat client is installed in Robolectric, so the button only toasts.
        view(R.id.login_weixin).performClick();
        assertEquals("您还未安装微信客户端", ShadowToast.getTextOfLatestToast());
    }

    /**
     * Plays WeChat's part: its SDK sends the answer from WeChat's package, and WeChat adds its
     * token to the intent.
     */
    private WXEntryActivity answerFromWeChat(int errCode) {
        SendAuth.Resp resp = new SendAuth.Resp();
        resp.errCode = errCode;
        resp.code = "wx-code";
        MMessageActV2.Args args = new MMessageActV2.Args();
        args.targetPkgName = activity.getPackageName();
        // The content URI names WeChat's sendresp with the app ID, and the response fields are
        // written into the bundle by toBundle.
        args.content = "weixin://sendresp?appid=" + Config.WECHAT_APP_ID;
        args.bundle = new Bundle();
        resp.toBundle(args.bundle);
        // A context that reports WeChat's package, so the message appears to come from WeChat.
        MMessageActV2.send(new ContextWrapper(activity.getApplication()) {
            @Override
            public String getPackageName() {
                return "com.tencent.mm";
            }
        }, args);
        // Robolectric records the started activity instead of running it, so the test takes that
        // intent, adds the token and starts WXEntryActivity itself.
        Intent answer = shadowOf(activity.getApplication()).getNextStartedActivity()
                .putExtra(ConstantsAPI.Token.WX_TOKEN_KEY, ConstantsAPI.Token.WX_TOKEN_VALUE_MSG);
        return Robolectric.buildActivity(WXEntryActivity.class, answer).setup().get();
    }

    @Test
    public void weChatAnswerBindsOnlyWhenGranted() {
        open();
        // The tag that the WeChat button sets; WeChat itself cannot be installed here.
        WeixinLinkSDK.BindReg = "BindAccountReg";
        // A cancelled answer finishes WXEntryActivity at once; pausing and resuming the login
        // screen must show no dialog, and settle lets any stray request land before checking that
        // nothing was bound.
        assertTrue(answerFromWeChat(BaseResp.ErrCode.ERR_USER_CANCEL).isFinishing());
        controller.pause().resume();
        assertNull(ShadowDialog.getLatestDialog());
        settle();
        assertTrue(server.boundTypes("guest-token").isEmpty());

        // The tag is set again, so that the granted answer is read as a bind whatever the first
        // answer left in it.
        WeixinLinkSDK.BindReg = "BindAccountReg";
        assertTrue(answerFromWeChat(BaseResp.ErrCode.ERR_OK).isFinishing());
        awaitToast("HM账号绑定成功");
        assertEquals(Arrays.asList(Config.WECHAT), server.boundTypes("guest-token"));
    }

    @Test
    public void qqBindReachesTheServerAsQq() {
        open();
        // QQ's login answers during the click, so the bind goes straight to the server, and the
        // stored QQ login flag becomes "bind".
        view(R.id.login_qq).performClick();
        awaitToast("HM账号绑定成功");
        assertEquals(Arrays.asList(Config.QQ), server.boundTypes("guest-token"));
        assertEquals("bind", UserStore.getQQLogin(activity));
    }

    @Test
    public void facebookThenGoogleBindWithGoogleFirst() {
        Config.localEnviron = 2;
        open();
        // Facebook's sign-in answers during the click, so exactly one bound type is expected.
        view(R.id.faceBook_login_bt).performClick();
        waitFor(() -> server.boundTypes("guest-token").size() == 1);
        assertEquals(Config.FACEBOOK, server.boundTypes("guest-token").get(0));

        view(R.id.google_signIn_bt).performClick();
        // The Google click starts sign-in for a result; the recorded intent already carries the
        // signed-in answer, so passing it back to onActivityResult completes the bind.
        Intent signIn = shadowOf(activity).getNextStartedActivityForResult().intent;
        screen.onActivityResult(BindFragment.REQUEST_CODE_GOOGLE_PLUS, Activity.RESULT_OK, signIn);
        waitFor(() -> server.boundTypes("guest-token").size() == 2);
        assertEquals(Config.GOOGLE, server.boundTypes("guest-token").get(1));

        view(R.id.google_signIn_bt).performClick();
        // A cancelled result with null data must add nothing, and the list order follows the bind
        // order.
        screen.onActivityResult(BindFragment.REQUEST_CODE_GOOGLE_PLUS, Activity.RESULT_CANCELED, null);
        settle();
        assertEquals(2, server.boundTypes("guest-token").size());
    }

    @Test
    public void otherBindFollowsTheLoginType() {
        UserStore.setQQLogin(RuntimeEnvironment.getApplication(), "bind");
        UserStore.setOtherLToken(RuntimeEnvironment.getApplication(), "qq-token");
        loginAs("2", "0");
        open();
        // With type "2", quick registration "0" and a stored QQ login, oBindOrBindO is expected to
        // bind nothing.
        screen.oBindOrBindO();
        settle();
        assertTrue(server.boundTypes("guest-token").isEmpty());

        // Only the stored login changes, without reopening, and the same call now binds QQ, so the
        // call reads UserStore when it runs.
        loginAs("2", "1");
        screen.oBindOrBindO();
        waitFor(() -> server.boundTypes("guest-token").size() == 1);
        assertEquals(Config.QQ, server.boundTypes("guest-token").get(0));
    }

    @Test
    public void focusHidesTheHint() {
        open();
        EditText password = (EditText) view(R.id.password);
        screen.onFocusChange(password, true);
        // An alpha of 0 hides the hint while the field has focus, and 0xff8a8a8a brings it back
        // when focus leaves.
        assertEquals(0x00000000, password.getCurrentHintTextColor());
        screen.onFocusChange(password, false);
        assertEquals(0xff8a8a8a, password.getCurrentHintTextColor());
    }
}
