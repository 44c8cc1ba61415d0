package com.tencent.android.tpush;

/**
 * Replacement for the XG push SDK's operation callback (see XGPushManager).
 */
public interface XGIOperateCallback {
    void onSuccess(Object data, int flag);

    void onFail(Object data, int errCode, String msg);
}
