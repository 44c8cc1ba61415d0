/*
 * Every value is a string in one private preferences file, except quickLoginShow, which is an int;
 * a missing key reads as an empty string. userALogin writes the whole login record at once, while
 * updateToken changes only the token and, when given, the uid. The third-party sign-in helpers
 * write their platform's state and the other-login token, and BindContorl then reads both.
 */
package com.jay.sdk.hm.utils;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * The logged-in HM user, kept in the preferences "hm_user". Login type 0 is an HM account,
 * 1 a quick (guest) login, 2 a third-party login. A third-party platform that the user bound
 * reads "bind", and its token is the other-login token.
 */
public class UserStore {

    private static SharedPreferences prefs(Context context) {
        return context.getSharedPreferences("hm_user", Context.MODE_PRIVATE);
    }

    private static void put(Context context, String key, String value) {
        // apply writes to disk in the background, but the in-memory preferences change at once, so
        // a get right after sees the new value.
        prefs(context).edit().putString(key, value).apply();
    }

    private static String get(Context context, String key) {
        // With an empty default, callers can't tell a missing value from a stored empty one.
        return prefs(context).getString(key, "");
    }

    public static void userALogin(String accessToken, String uid, String name, String password, String loginType,
                                  String quickReg, Context context) {
        // All six fields go into one edit, so they are applied together.
        prefs(context).edit().putString("accessToken", accessToken).putString("uid", uid).putString("name", name)
                .putString("password", password).putString("loginType", loginType).putString("quickReg", quickReg).apply();
    }

    public static String getToken(Context context) {
        return get(context, "accessToken");
    }

    public static void updateToken(String accessToken, String uid, Context context) {
        put(context, "accessToken", accessToken);
        // A null uid leaves the stored uid as it was.
        if (uid != null) {
            put(context, "uid", uid);
        }
    }

    /**
     * The login type, or -1 when no one is logged in.
     */
    public static int getLoginType(Context context) {
        String loginType = get(context, "loginType");
        // Example: a stored "2" gives 2, and no stored value gives -1.
        return loginType.isEmpty() ? -1 : Integer.parseInt(loginType);
    }

    public static String getQuickReg(Context context) {
        return get(context, "quickReg");
    }

    public static void deleteQuickUserInfo(Context context) {
        // Removes only quickReg; the rest of the login record stays.
        prefs(context).edit().remove("quickReg").apply();
    }

    public static void SetLongRefreshToken(Context context, String refreshToken) {
        put(context, "refreshToken", refreshToken);
    }

    public static void SetQuickLoginShow(Context context, int show) {
        // Stored as an int, unlike the other values, so it must be read back with getInt.
        prefs(context).edit().putInt("quickLoginShow", show).apply();
    }

    public static String getOtherLToken(Context context) {
        return get(context, "otherLToken");
    }

    public static void setOtherLToken(Context context, String token) {
        put(context, "otherLToken", token);
    }

    public static String getQQLogin(Context context) {
        return get(context, "qqLogin");
    }

    public static void setQQLogin(Context context, String state) {
        put(context, "qqLogin", state);
    }

    public static String getWeixinLogin(Context context) {
        return get(context, "weiChartLogin");
    }

    public static void setWeixinLogin(Context context, String state) {
        put(context, "weiChartLogin", state);
    }

    public static String getFaceBookLogin(Context context) {
        return get(context, "faceBookLogin");
    }

    public static void setFaceBookLogin(Context context, String state) {
        put(context, "faceBookLogin", state);
    }

    public static String getGoogleLogin(Context context) {
        return get(context, "googleLogin");
    }

    public static void setGoogleLogin(Context context, String state) {
        put(context, "googleLogin", state);
    }
}
