package com.tencent.ysdk.module.user;

/**
 * Stand-in for YSDK's user query listener (see YSDKApi).
 */
public interface UserRelationListener {
    void OnRelationNotify(UserRelationRet ret);
}
