package com.tencent.ysdk.module.share.impl;

import android.graphics.Bitmap;

/**
 * Stand-in for YSDK's screen capturer hook (see YSDKApi): shares without an image ask it.
 */
public interface IScreenImageCapturer {
    Bitmap caputureImage();
}
