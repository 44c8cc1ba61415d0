/*
 * Looks up a role's creation time on the platform server and reports it through a success-or-fail
 * callback. The request carries the user's uid plus the zone and role IDs from extData, and
 * createTime is read from the server's data object.
 */
package com.belrevex.open.fastaccess.channel.util;

import android.app.Activity;
import android.content.Context;

import com.alibaba.fastjson.JSONObject;
import com.belrevex.open.fastaccess.channel.AccessHttpService;
import com.belrevex.open.fastaccess.channel.BuildPackageInfo;
import com.belrevex.open.fastaccess.channel.UserLoginResponse;

import java.util.HashMap;
import java.util.Map;

public class GameInfoUtil {

    public interface CreateRoleTimeCallback {
        void onSuccess(long createRoleTime);

        void onFail(String msg);
    }

    /**
     * Asks the platform server when the role in extData was created; the server keeps the time it
     * first saw the role.
     */
    public static void getCreateRoleTime(Context context, BuildPackageInfo buildPackageInfo, UserLoginResponse userLoginResponse,
                                         Map<String, String> extData, final CreateRoleTimeCallback callback) {
        // Without a login there is no uid to send, so this fails at once, before any request.
        if (userLoginResponse == null) {
            callback.onFail("未登录");
            return;
        }
        Map<String, String> params = new HashMap<>();
        // Appending an empty string turns the uid into text, whatever its type.
        params.put("uid", userLoginResponse.getUid() + "");
        // A missing ZONE_ID or ROLE_ID key puts a null value in the map.
        params.put("zoneId", extData.get("ZONE_ID"));
        params.put("roleId", extData.get("ROLE_ID"));
        // The cast requires an Activity; any other Context throws ClassCastException here.
        AccessHttpService.postPlatform((Activity) context, buildPackageInfo, "/role/createTime", params, new AccessHttpService.PlatformResult() {
            @Override
            public void onSuccess(JSONObject data) {
                // getLongValue gives 0 when createTime is absent, so a 0 here can mean the server
                // sent no time.
                callback.onSuccess(data.getLongValue("createTime"));
            }

            @Override
            public void onFail(String code, String msg) {
                callback.onFail(msg);
            }
        });
    }
}
