/*
 * Bridges a Unity game to the Tencent XG push SDK through one headless Fragment. getInstance
 * creates that fragment once and attaches it to UnityPlayer.currentActivity. Every other method
 * forwards to XGPushConfig or XGPushManager, passing the current Unity activity as the context,
 * and keeps no state of its own. The Setter and Init methods write SDK settings. The register,
 * account and unregister calls act on the push service, and GetToken reads back the token the SDK
 * holds.
 */
package com.dalrilin.push;

import android.app.Activity;
import android.app.Fragment;
import android.os.Bundle;

import com.tencent.android.tpush.XGIOperateCallback;
import com.tencent.android.tpush.XGPushConfig;
import com.tencent.android.tpush.XGPushManager;
import com.unity3d.player.UnityPlayer;

public class MainActivity extends Fragment {
	/**
	 * Assigned only inside getInstance and never reset, so one fragment serves the whole process.
	 */
	private static MainActivity instance;
	private static final String TAG = "MainActivity";

	/**
	 * UnityPlayer.currentActivity must be non-null on the first call, or getFragmentManager
	 * throws. FragmentTransaction.commit only schedules the add, so the fragment may not be
	 * attached when this returns. The push methods still work because they pass currentActivity
	 * rather than getActivity().
	 */
	public static MainActivity getInstance() {
		if (instance == null) {
			instance = new MainActivity();
			Activity activity = UnityPlayer.currentActivity;
			activity.getFragmentManager().beginTransaction().add(instance, "MainActivity").commit();
		}
		return instance;
	}

	public void SetDebugMode(boolean debug) {
		XGPushConfig.enableDebug(UnityPlayer.currentActivity, debug);
	}

	/**
	 * Writes the access id and key into XGPushConfig for the current activity. The results are
	 * read later by the SDK, not by this class.
	 */
	public void InitXGPush(int accessId, String accessKey) {
		XGPushConfig.setAccessId(UnityPlayer.currentActivity, accessId);
		XGPushConfig.setAccessKey(UnityPlayer.currentActivity, accessKey);

	}

	public void SetDomain(String url) {
		XGPushConfig.setGameServer(UnityPlayer.currentActivity, url);
	}

	public void RegisterPush() {
		XGPushManager.registerPush(UnityPlayer.currentActivity);
	}

	public void RegisterPushCallback() {
		XGPushManager.registerPush(UnityPlayer.currentActivity, new XGIOperateCallback() {
			@Override
			public void onSuccess(Object data, int flag) {
			}

			@Override
			public void onFail(Object data, int errCode, String msg) {
			}
		});
	}

	public void BindAccount(String name) {
		XGPushManager.bindAccount(UnityPlayer.currentActivity, name);
	}

	public void BindAccountCallback(String name) {
		XGPushManager.bindAccount(UnityPlayer.currentActivity, name, new XGIOperateCallback() {
			@Override public void onSuccess(Object data, int flag) {}
			@Override public void onFail(Object data, int errCode, String msg) {}
		});
	}

	public void AppendAccount(String name) {
		XGPushManager.appendAccount(UnityPlayer.currentActivity, name);
	}

	public void AppendAccountCallback(String name) {
		XGPushManager.appendAccount(UnityPlayer.currentActivity, name, new XGIOperateCallback() {
			@Override public void onSuccess(Object data, int flag) {}
			@Override public void onFail(Object data, int errCode, String msg) {}
		});
	}

	/**
	 * Package-private, unlike the other account calls, so only code in com.dalrilin.push can reach
	 * this and DelAccountCallback.
	 */
	void DelAccount(String name) {
		XGPushManager.delAccount(UnityPlayer.currentActivity, name);
	}

	void DelAccountCallback(String name) {
		XGPushManager.delAccount(UnityPlayer.currentActivity, name, new XGIOperateCallback() {
			@Override public void onSuccess(Object data, int flag) {}
			@Override public void onFail(Object data, int errCode, String msg) {}
		});
	}

	public void UnRegisterPush() {
		XGPushManager.unregisterPush(UnityPlayer.currentActivity);
	}

	public String GetToken(){
		return XGPushConfig.getToken(UnityPlayer.currentActivity);
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}
}
