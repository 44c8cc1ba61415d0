/*
 * Shows a screen where the current user binds an account by name and password or through QQ,
 * WeChat, Facebook or Google sign-in. onCreateView builds the view once and caches it in mView. It
 * picks the visible provider buttons from Config.localEnviron, then hides them when flags in
 * StartShowActivityResult are zero. The bind button validates both fields and, by
 * UserStore.getLoginType, calls doRegister or doBind from BindContorl. The provider buttons set
 * each helper's BindReg marker and start that provider's sign-in, whose result returns through
 * onActivityResult and BaseUiListener. registerSuccess reports the new token to
 * LoginActivity.mCallback, stores the credentials and closes the activity.
 */
package com.jay.sdk.hm.ui;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.facebook.login.LoginManager;
import com.jay.sdk.hm.R;
import com.jay.sdk.hm.constant.Config;
import com.jay.sdk.hm.control.BindContorl;
import com.jay.sdk.hm.control.UIInstance;
import com.jay.sdk.hm.linkSDK.FacebookHelper;
import com.jay.sdk.hm.linkSDK.GooglePlusHelper;
import com.jay.sdk.hm.linkSDK.QQLinkSDK;
import com.jay.sdk.hm.linkSDK.WeixinLinkSDK;
import com.jay.sdk.hm.net.bean.RegisterResult;
import com.jay.sdk.hm.net.bean.StartShowActivityResult;
import com.jay.sdk.hm.utils.HMLog;
import com.jay.sdk.hm.utils.SDUtil;
import com.jay.sdk.hm.utils.ToastUtil;
import com.jay.sdk.hm.utils.UserStore;
import com.jay.sdk.hm.view.UnderLineTextView;
import com.tencent.mm.opensdk.modelmsg.SendAuth;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;
import com.tencent.tauth.IUiListener;
import com.tencent.tauth.Tencent;
import com.tencent.tauth.UiError;

import java.util.Arrays;

import org.json.JSONException;
import org.json.JSONObject;

public class BindFragment extends BindContorl {

	private static final String LOG_TAG = UserInfoFragment.class.getSimpleName();

	/**
	 * Also stores the new fragment in UIInstance.bindFrag, replacing any earlier one there.
	 */
	public static BindFragment newInstance() {
		UIInstance.bindFrag = new BindFragment();
		return UIInstance.bindFrag;
	}



	/**
	 * One listener instance serves both the QQ login call in onClick and
	 * Tencent.onActivityResultData, so the login result reaches the same onComplete.
	 */
	private BaseUiListener baseUiListener = new BaseUiListener();

	private static final int REQUEST_CLICK = 1001;
	private static final int REQUEST_RESUME = 1000;
	/**
	 * Static, so it holds the activity of the most recently created view until another
	 * onCreateView overwrites it.
	 */
	public static Activity activity;
	/**
	 * onActivityResult matches this code to pass the result to
	 * GooglePlusHelper.handleSignInResult.
	 */
	public static final int REQUEST_CODE_GOOGLE_PLUS = 10001;

	/**
	 * Assigned at the end of setClick, which runs early in onCreateView, so every handler here
	 * sees it set once the view exists.
	 */
	public static Context context;
	private IWXAPI iwxapi;


	private View mView, mView1, mView2, mView3, mView4;
	private TextView mTitle, mError, mOtherLoginText;
	private ImageView mLeft, mClose;


	private UnderLineTextView mRegister, mForgetPassword;
	private Button mBind;


	private LinearLayout  mOtherBindLayout;

	private ImageButton mGoogleSignIn, mLoginWeixin, mLoginQQ, mFacebookLoginButton;
	private EditText mPassword, mName;

	@Nullable
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
							 Bundle savedInstanceState) {
		HMLog.i(LOG_TAG,"onCreateView");
		// Inflation, listener wiring and all visibility and SDK setup happen only on the first
		// call; later calls return the cached mView unchanged.
		if (mView == null) {
			mView = inflater.inflate(R.layout.layout_bind, null);
			mTitle =  mView.findViewById(R.id.title);
			mLeft =  mView.findViewById(R.id.left);
			mClose =  mView.findViewById(R.id.close);
			mBind =  mView.findViewById(R.id.bind);
			mError =  mView.findViewById(R.id.error);
			mOtherLoginText =  mView.findViewById(R.id.other_login);
			mRegister =  mView.findViewById(R.id.register);
			mForgetPassword =  mView.findViewById(R.id.forget_password);
			mOtherBindLayout = mView.findViewById(R.id.otherbind_layout);
			mView1 =  mView.findViewById(R.id.view_1);
			mView2 =  mView.findViewById(R.id.view_2);
			mView3 =  mView.findViewById(R.id.view_3);
			mView4 =  mView.findViewById(R.id.view_4);
			mPassword =  mView.findViewById(R.id.password);
			mName =  mView.findViewById(R.id.name);
			mLoginQQ =  mView.findViewById(R.id.login_qq);
			mLoginWeixin =  mView.findViewById(R.id.login_weixin);
			mGoogleSignIn =  mView.findViewById(R.id.google_signIn_bt);
			mFacebookLoginButton =  mView.findViewById(R.id.faceBook_login_bt);
			// setClick, called next, replaces this title with R.string.binding_page_title.
			mTitle.setText("绑定账号");
			mLeft.setOnClickListener(this);
			mClose.setOnClickListener(this);
			// Must follow the findViewById calls, because setClick dereferences those fields.
			setClick();
			int localEnviron = Config.localEnviron;
			// Case 1 and any unlisted value show QQ and WeChat with view_4. Only value 2 shows
			// Google and Facebook with view_1 and view_2 and initializes those two SDKs.
			switch (localEnviron) {
				case 1:
					mGoogleSignIn.setVisibility(View.GONE);
					mFacebookLoginButton.setVisibility(View.GONE);
					mLoginQQ.setVisibility(View.VISIBLE);
					mLoginWeixin.setVisibility(View.VISIBLE);
					mView1.setVisibility(View.GONE);
					mView2.setVisibility(View.GONE);
					mView3.setVisibility(View.GONE);
					mView4.setVisibility(View.VISIBLE);
					break;
				case 2:
					mGoogleSignIn.setVisibility(View.VISIBLE);
					mFacebookLoginButton.setVisibility(View.VISIBLE);
					FacebookHelper.FaceBookSDK(mActivity).initFacebook();
					GooglePlusHelper.GoogleSdk();
					GooglePlusHelper.initGooglePlus(mActivity,mGoogleSignIn, this);
					mLoginQQ.setVisibility(View.GONE);
					mLoginWeixin.setVisibility(View.GONE);
					mView1.setVisibility(View.VISIBLE);
					mView2.setVisibility(View.VISIBLE);
					mView3.setVisibility(View.GONE);
					mView4.setVisibility(View.GONE);
					break;
				default:
					mGoogleSignIn.setVisibility(View.GONE);
					mFacebookLoginButton.setVisibility(View.GONE);
					mLoginQQ.setVisibility(View.VISIBLE);
					mLoginWeixin.setVisibility(View.VISIBLE);
					mView1.setVisibility(View.GONE);
					mView2.setVisibility(View.GONE);
					mView3.setVisibility(View.GONE);
					mView4.setVisibility(View.VISIBLE);
					break;
			}
			// The static activity must be set here, because bindAccountOther and the toast in
			// registerSuccess read it.
			activity = mActivity;
			// iwxapi is set only here, and its only users are click handlers on this view.
			iwxapi = WXAPIFactory.createWXAPI(activity, Config.WECHAT_APP_ID, true);
			iwxapi.registerApp(Config.WECHAT_APP_ID);
			QQLinkSDK.qqLinkSDK().regToQQ(mActivity);

			// These flags can only hide controls. A zero static_pLogin or static_pBindAccount
			// hides all four provider buttons and the label, whatever the switch above chose.
			// static_user_create switches register and forgot-password between VISIBLE and
			// INVISIBLE, and so overrides the VISIBLE set in setClick.
			if (StartShowActivityResult.static_user_create == 0) {
				mRegister.setVisibility(View.INVISIBLE);
				mForgetPassword.setVisibility(View.INVISIBLE);
			} else {
				mRegister.setVisibility(View.VISIBLE);
				mForgetPassword.setVisibility(View.VISIBLE);
			}
			if (StartShowActivityResult.static_pLogin == 0) {
				mLoginQQ.setVisibility(View.GONE);
				mLoginWeixin.setVisibility(View.GONE);
				mGoogleSignIn.setVisibility(View.GONE);
				mFacebookLoginButton.setVisibility(View.GONE);
				mOtherLoginText.setVisibility(View.GONE);
			}
			if (StartShowActivityResult.static_pBindAccount == 0) {
				mLoginQQ.setVisibility(View.GONE);
				mLoginWeixin.setVisibility(View.GONE);
				mGoogleSignIn.setVisibility(View.GONE);
				mFacebookLoginButton.setVisibility(View.GONE);
				mOtherLoginText.setVisibility(View.GONE);
			}

			initUI();
		}
		return mView;
	}

	/**
	 * Hides the provider layout when either the QQ or the WeChat login marker and the other-login
	 * token are both non-empty; otherwise shows it. Example: QQ marker empty, WeChat marker set,
	 * token set fails the first test and passes the second, so the layout is GONE.
	 */
	private void initUI() {
		if (!TextUtils.isEmpty(UserStore.getQQLogin(mActivity)) &&
				!TextUtils.isEmpty(UserStore.getOtherLToken(mActivity))) {
			mOtherBindLayout.setVisibility(View.GONE);
			return;
		}
		if (!TextUtils.isEmpty(UserStore.getWeixinLogin(mActivity))
				&& !TextUtils.isEmpty(UserStore.getOtherLToken(mActivity))) {
			mOtherBindLayout.setVisibility(View.GONE);
			return;
		}
		mOtherBindLayout.setVisibility(View.VISIBLE);
	}


	public void setClick() {
		mTitle.setText(R.string.binding_page_title);
		mLeft.setOnClickListener(this);
		mClose.setOnClickListener(this);
		mBind.setOnClickListener(this);
		mForgetPassword.setOnClickListener(this);
		mRegister.setOnClickListener(this);

		mLoginWeixin.setOnClickListener(this);
		mLoginQQ.setOnClickListener(this);

		mPassword.setOnFocusChangeListener(this);
		mName.setOnFocusChangeListener(this);
		// The result of this login returns through onActivityResult, which forwards it to
		// facebookCallbackManager.
		mFacebookLoginButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				FacebookHelper.BindReg = "BindAccountReg";
				LoginManager.getInstance().logInWithReadPermissions(BindFragment.this, Arrays.asList("public_profile", "user_friends"));
			}
		});

		// Hiding mLeft leaves close as the visible way to finish the activity.
		mForgetPassword.setVisibility(View.VISIBLE);
			mLeft.setVisibility(View.GONE);
			context = mActivity;
	}



	@Override
	public void onFocusChange(View v, boolean hasFocus) {
		// Setting the hint color to fully transparent hides the hint while the field has focus,
		// and gray restores it on blur; other views are ignored.
		int id = v.getId();
		if (id == R.id.password) {
			if (hasFocus) {
				mPassword.setHintTextColor(Color.parseColor("#00000000"));
			} else {
				mPassword.setHintTextColor(Color.parseColor("#8a8a8a"));
			}
		}

		if (id == R.id.name) {
			if (hasFocus) {
				mName.setHintTextColor(Color.parseColor("#00000000"));
			} else {
				mName.setHintTextColor(Color.parseColor("#8a8a8a"));
			}
		}
	}

	@Override
	public void onClick(View v) {
		int id = v.getId();
		if (id == R.id.forget_password) {
			start(ForgetPwdStep1Fragment.newInstance());
		} else if (id == R.id.register) {
			// Only localEnviron 2 opens RegBindFragment; 1 and every other value open
			// RegBindAllFragment, matching the onCreateView switch.
			if (Config.localEnviron == 1) {
				start(RegBindAllFragment.newInstance());
			} else if(Config.localEnviron == 2) {
				start(RegBindFragment.newInstance());
			} else {
				start(RegBindAllFragment.newInstance());
			}
		} else if (id == R.id.left) {
				mActivity.finish();
		} else if (id == R.id.close) {
			mActivity.finish();
		} else if (id == R.id.bind) {
			if (checkAllInput()) {
				// Login type 1 goes to doRegister and 2 to doBind, 0 only shows a toast, and any
				// other value does nothing. Every path first needs both fields to pass
				// checkAllInput.
				if (UserStore.getLoginType(context) == 1) {
					doRegister(mName,mPassword,context);

				} else if (UserStore.getLoginType(context) == 0) {
					ToastUtil.getInstance(mActivity).showToast(getString(R.string.nowlogin_hmlogin_account), 1);

				} else if (UserStore.getLoginType(context) == 2) {

					doBind(mName,mPassword,context);

				}
			}
		} else if (id == R.id.login_weixin) {
			// When WeChat is missing nothing is sent, and isWeixinInstalled shows the toast
			// itself. BindReg is set before the auth request goes out.
			if (isWeixinInstalled()) {
				WeixinLinkSDK.BindReg = "BindAccountReg";
				SendAuth.Req req = new SendAuth.Req();
				req.scope = "snsapi_userinfo";
				req.state = "wechat_sdk_" + "微信登录";
				iwxapi.sendReq(req);
			}
		} else if (id == R.id.login_qq) {
			QQLinkSDK.BindReg = "BindAccountReg";
			// The result comes back through onActivityResult, which hands it to
			// Tencent.onActivityResultData with this same listener.
			QQLinkSDK.qqLinkSDK().LoginQQ(BindFragment.this,baseUiListener);
		} else if (id == R.id.faceBook_login_bt) {
			// handled by the dedicated listener set in setClick()
		} else if (id == R.id.google_signIn_bt) {
			// This branch only sets the marker and starts no sign-in itself.
			GooglePlusHelper.BindReg = "BindAccountReg";
		}
	}

	/**
	 * Chooses the account type from the stored markers, and later checks override earlier ones:
	 * Google over Facebook, over QQ, over WeChat. The value stays -2 when none equals "bind".
	 * Example: QQ and Google both "bind" gives Config.GOOGLE. The code binds when the login type
	 * is 1, or when it is neither 0 nor 1 and getQuickReg returns "1".
	 */
	public void oBindOrBindO() {
		int accountType;
		if (UserStore.getWeixinLogin(context).equals("bind")) {
			accountType = Integer.parseInt(Config.WECHAT);
		} else {
			accountType = -2;
		}

		if (UserStore.getQQLogin(context).equals("bind")) {
			accountType = Integer.parseInt(Config.QQ);
		}

		if (UserStore.getFaceBookLogin(context).equals("bind")) {
			accountType = Integer.parseInt(Config.FACEBOOK);
		}

		if (UserStore.getGoogleLogin(context).equals("bind")) {
			accountType = Integer.parseInt(Config.GOOGLE);
		}

		if (UserStore.getLoginType(context) == 0) {

		} else if (UserStore.getLoginType(context) == 1) {
			bindAccountOther(activity, context, accountType);
		} else {
			if ("1".equals(UserStore.getQuickReg(mActivity))) {
				bindAccountOther(activity, context, accountType);
			}
		}

	}

	@Override
	public void onResume() {
		super.onResume();
		// Runs on every resume, including the resume that follows switching back from the WeChat
		// app.
		doShowLoadingDialogToWeixin();

	}

	/**
	 * Uses the same account-type selection as oBindOrBindO, but calls bindAccountOther without
	 * checking the login type or the quick-registration state.
	 */
	public void bindToOther() {
		int accountType;
		if (UserStore.getWeixinLogin(context).equals("bind")) {

			accountType = Integer.parseInt(Config.WECHAT);

		} else {
			accountType = -2;
		}

		if (UserStore.getQQLogin(context).equals("bind")) {
			accountType = Integer.parseInt(Config.QQ);

		}

		if (UserStore.getFaceBookLogin(context).equals("bind")) {

			accountType = Integer.parseInt(Config.FACEBOOK);

		}

		if (UserStore.getGoogleLogin(context).equals("bind")) {


			accountType = Integer.parseInt(Config.GOOGLE);

		}

		bindAccountOther(activity, context, accountType);

	}

	private boolean checkAllInput() {
		// The name is checked first and the check stops there, so with both fields empty only the
		// account error shows.
		if (!checkUserName()) {
			return false;
		}

		if (!checkPassword()) {
			return false;
		}

		return true;
	}

	private boolean checkUserName() {
		boolean flag = false;
		String name = mName.getText()
				.toString();
		if (TextUtils.isEmpty(name)) {
			mError.setText(R.string.account_null_error);
			Toast.makeText(context,
					R.string.account_null_error, Toast.LENGTH_SHORT).show();
		} else if (name.length() < 1) {
			mError.setText(R.string.erroraccpass_cui);
			Toast.makeText(mActivity,
					R.string.erroraccpass_cui, Toast.LENGTH_SHORT).show();
		} else {
			// Clearing mError here removes a message left by an earlier failed attempt.
			mError.setText("");
			flag = true;
		}
		return flag;
	}

	private boolean checkPassword() {
		boolean flag = false;
		String password = mPassword.getText().toString();
		if (TextUtils.isEmpty(password)) {
			mError.setText(R.string.password_null_error);
			Toast.makeText(context,
					R.string.password_null_error, Toast.LENGTH_SHORT).show();
		} else if (password.length() < 1) {
			mError.setText(R.string.erroraccpass_cui);
			Toast.makeText(mActivity,
					R.string.erroraccpass_cui, Toast.LENGTH_SHORT).show();
		} else {
			mError.setText("");
			flag = true;
		}
		return flag;
	}

	private boolean isWeixinInstalled() {
		if (iwxapi.isWXAppInstalled()) {
			return true;
		} else {
			Toast.makeText(context, "您还未安装微信客户端", Toast.LENGTH_SHORT).show();
			return false;
		}
	}


	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Every result goes to QQ, the Tencent static handler and Facebook whatever its request
		// code. Only the Google path is filtered by REQUEST_CODE_GOOGLE_PLUS.
		QQLinkSDK.qqLinkSDK().regToQQout().onActivityResult(requestCode, resultCode, data);
		Tencent.onActivityResultData(requestCode, resultCode, data, baseUiListener);
		super.onActivityResult(requestCode, resultCode, data);

		if (requestCode == REQUEST_CODE_GOOGLE_PLUS) {
			GooglePlusHelper.GoogleSdk();
			GooglePlusHelper.handleSignInResult(data);
		}


		// The nested checks skip Facebook forwarding when the helper or its callback manager is
		// null.
		if (FacebookHelper.FaceBookSDK(mActivity) != null) {
			if (FacebookHelper.FaceBookSDK(mActivity).facebookCallbackManager != null) {
				FacebookHelper.FaceBookSDK(mActivity).facebookCallbackManager.onActivityResult(requestCode, resultCode, data);
			}
		}

	}

	/**
	 * onComplete parses the QQ response text as JSON, shows the loading dialog and passes the
	 * object to initOpenidAndToken. Malformed text is only printed. Cancel and error leave the
	 * screen as it was.
	 */
	public class BaseUiListener implements IUiListener {
		@Override
		public void onComplete(Object object) {

			try {
				JSONObject jsonObject = new JSONObject(object.toString().trim());
				doShowLoadingDialog();
				QQLinkSDK.qqLinkSDK().initOpenidAndToken(jsonObject);
			} catch (JSONException e) {
				e.printStackTrace();
			}

		}

		@Override
		public void onCancel() {
		}

		@Override
		public void onError(UiError e) {
		}
	}

	@Override
	public void registerSuccess(RegisterResult result) {
		// The callback, when one is registered, hears about both the binding and a login with the
		// new access token before anything is stored.
		if (LoginActivity.mCallback != null ) {
			LoginActivity.mCallback.bindAccountSuccess(result.access_token);
			LoginActivity.mCallback.loginSuccess(result.access_token);

		}
		// Saves the name and password typed on this screen with the token. Then it deletes
		// quick-account data, stores the refresh and access tokens and sets quick-login show state
		// to 2.
		UserStore.userALogin(result.access_token, "", mName.getText().toString()
				, mPassword.getText().toString(), "0", "0", mActivity);
		UserStore.deleteQuickUserInfo(mActivity);
		UserStore.SetLongRefreshToken(mActivity, result.refresh_token);
		UserStore.updateToken(result.access_token, null, mActivity);
		UserStore.SetQuickLoginShow(mActivity, 2);

		// Runs on a background thread so the file work stays off the UI thread; the activity
		// finishes without waiting for it.
		new Thread(new Runnable() {
			@Override
			public void run() {
				SDUtil.deleteDataFromSD();
			}
		}).start();
		ToastUtil.getInstance(activity).showToast(getString(R.string.hmaccount_bindsuccess), 1);
		mActivity.finish();
	}

}
