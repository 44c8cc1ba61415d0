package com.tencent.ysdk.module.share;

import android.graphics.Bitmap;
import android.os.Handler;
import android.os.Looper;

import com.tencent.ysdk.api.YSDKApi;
import com.tencent.ysdk.module.share.impl.ShareRet;

/**
 * Stand-in for YSDK's sharing (see YSDKApi). A share without an image asks the registered screen
 * capturer, off the UI thread as YSDK does; the result reaches the registered callback on the UI
 * thread: success with an image, error without one.
 */
public class ShareApi {
    private static final ShareApi INSTANCE = new ShareApi();
    private ShareCallBack callBack;

    public static ShareApi getInstance() {
        return INSTANCE;
    }

    public void regShareCallBack(ShareCallBack callBack) {
        this.callBack = callBack;
    }

    /**
     * title and desc are ignored in this stub, unlike YSDK, which puts them in the share.
     */
    public void shareToQQFriend(Bitmap image, String title, String desc, String extInfo) {
        share(ShareRet.ShareType.QQFriend, image, extInfo);
    }

    public void shareToWXFriend(Bitmap image, String title, String desc, String extInfo) {
        share(ShareRet.ShareType.WXFriend, image, extInfo);
    }

    public void shareToQZone(Bitmap image, String title, String desc, String extInfo) {
        share(ShareRet.ShareType.QZone, image, extInfo);
    }

    public void shareToWXTimeline(Bitmap image, String title, String desc, String extInfo) {
        share(ShareRet.ShareType.WXTimeline, image, extInfo);
    }

    private void share(final ShareRet.ShareType type, final Bitmap image, final String extInfo) {
        YSDKApi.calls.add("share " + type);
        new Thread(new Runnable() {
            @Override
            public void run() {
                Bitmap shared = image;
                if (shared == null && YSDKApi.screenCapturer != null) {
                    shared = YSDKApi.screenCapturer.caputureImage();
                }
                final ShareRet ret = new ShareRet();
                ret.shareType = type;
                ret.extInfo = extInfo;
                if (shared == null) {
                    ret.retCode = -1;
                    ret.retMsg = "no image";
                }
                new Handler(Looper.getMainLooper()).post(new Runnable() {
                    @Override
                    public void run() {
                        // Any share with an image succeeds here without leaving the app, and
                        // onCancel never fires; YSDK hands the share to QQ or WeChat.
                        if (ret.retCode == 0) {
                            callBack.onSuccess(ret);
                        } else {
                            callBack.onError(ret);
                        }
                    }
                });
            }
        }).start();
    }
}
