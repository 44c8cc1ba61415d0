package com.tencent.ysdk.framework.login;

import com.tencent.ysdk.module.antiaddiction.model.AntiAddictRet;
import com.tencent.ysdk.module.user.UserLoginRet;

/**
 * Stand-in for YSDK's login callback (see YSDKApi).
 */
public interface IYsdkLoginCallback {
    void onYsdkLoginSuccess(UserLoginRet userLoginRet, IYsdkLoginController ysdkLoginController);

    void onYsdkLoginKickOut(UserLoginRet userLoginRet);

    void onYsdkLoginUiClose(UserLoginRet userLoginRet);

    boolean onYsdkLoginFail(UserLoginRet userLoginRet);

    void onAntiAddictionLoginLimit(AntiAddictRet antiAddictRet);

    void onAntiAddictionTimeLimit(AntiAddictRet antiAddictRet);
}
