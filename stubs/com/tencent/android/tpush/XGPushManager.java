package com.tencent.android.tpush;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;

import java.util.LinkedHashSet;
import java.util.Set;
import java.util.UUID;

/**
 * Replacement for the XG push SDK's registration, which no registry serves. Registration needs
 * the access id and key from XGPushConfig and keeps a new device token; the accounts bound to the
 * device are kept in the preferences "XGPushConfig" under "accounts", comma-separated.
 */
public class XGPushManager {
    public static final int ERROR_NO_ACCESS_KEY = 10001;

    public static void registerPush(Context context) {
        registerPush(context, null);
    }

    /**
     * The XG SDK registers with its push server and answers later. This stub answers the callback
     * during the call and makes the device token locally as a random UUID, which is kept until
     * unregisterPush.
     */
    public static void registerPush(Context context, XGIOperateCallback callback) {
        SharedPreferences prefs = XGPushConfig.prefs(context);
        if (prefs.getLong("accessId", 0) <= 0 || TextUtils.isEmpty(prefs.getString("accessKey", null))) {
            if (callback != null) {
                callback.onFail(null, ERROR_NO_ACCESS_KEY, "accessId and accessKey must be set before registerPush");
            }
            return;
        }
        String token = XGPushConfig.getToken(context);
        if (token == null) {
            token = UUID.randomUUID().toString().replace("-", "");
            prefs.edit().putString("token", token).apply();
        }
        if (callback != null) {
            callback.onSuccess(token, 0);
        }
    }

    public static void unregisterPush(Context context) {
        XGPushConfig.prefs(context).edit().remove("token").apply();
    }

    public static void bindAccount(Context context, String account) {
        bindAccount(context, account, null);
    }

    /**
     * The account becomes the only one bound to the device.
     */
    public static void bindAccount(Context context, String account, XGIOperateCallback callback) {
        Set<String> accounts = new LinkedHashSet<>();
        accounts.add(account);
        saveAccounts(context, accounts, callback);
    }

    public static void appendAccount(Context context, String account) {
        appendAccount(context, account, null);
    }

    public static void appendAccount(Context context, String account, XGIOperateCallback callback) {
        Set<String> accounts = accounts(context);
        accounts.add(account);
        saveAccounts(context, accounts, callback);
    }

    public static void delAccount(Context context, String account) {
        delAccount(context, account, null);
    }

    public static void delAccount(Context context, String account, XGIOperateCallback callback) {
        Set<String> accounts = accounts(context);
        accounts.remove(account);
        saveAccounts(context, accounts, callback);
    }

    private static Set<String> accounts(Context context) {
        Set<String> accounts = new LinkedHashSet<>();
        String saved = XGPushConfig.prefs(context).getString("accounts", "");
        for (String account : saved.split(",")) {
            if (!account.isEmpty()) {
                accounts.add(account);
            }
        }
        return accounts;
    }

    private static void saveAccounts(Context context, Set<String> accounts, XGIOperateCallback callback) {
        // The XG SDK binds accounts on its push server, while this stub only rewrites a local
        // comma-joined list and answers the callback at once.
        XGPushConfig.prefs(context).edit().putString("accounts", TextUtils.join(",", accounts)).apply();
        if (callback != null) {
            callback.onSuccess(TextUtils.join(",", accounts), 0);
        }
    }
}
