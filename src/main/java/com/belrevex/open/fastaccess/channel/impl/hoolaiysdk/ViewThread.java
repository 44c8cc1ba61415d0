/*
 * Draws a SurfaceView into an offscreen bitmap on a background thread. When used as the holder
 * callback, it starts that thread once the surface exists. run locks the surface canvas, draws the
 * panel into the bitmap and posts the canvas back, after which getBitmap returns the filled
 * bitmap.
 */
package com.belrevex.open.fastaccess.channel.impl.hoolaiysdk;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.SurfaceHolder;
import android.view.SurfaceView;

import com.belrevex.open.fastaccess.channel.util.LogUtil;

public class ViewThread implements SurfaceHolder.Callback, Runnable {
    private SurfaceHolder mHolder;
    private SurfaceView mPanel;

    private  Bitmap bitmap;
    public ViewThread(SurfaceView panel) {
        mPanel = panel;
        mHolder = mPanel.getHolder();
        // 此处计算的是当前窗口的宽高 并非是设备的宽高。
        int width = mPanel.getWidth();
        int height = mPanel.getHeight();

        // Sized from the panel's current size, so this must be built after layout; a zero width or
        // height makes createBitmap throw.
        bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
    }

    public Bitmap getBitmap(){
        return bitmap;
    }
    @Override
    public void run() {
        LogUtil.i("开始获截图1");
        Canvas canvas = mHolder.lockCanvas(null);
        mPanel.draw(new Canvas(bitmap));
        mHolder.unlockCanvasAndPost(canvas);
    }

    @Override
    public void surfaceCreated(SurfaceHolder holder) {
        new Thread(this).start();
    }

    @Override
    public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {

    }

    @Override
    public void surfaceDestroyed(SurfaceHolder holder) {
    }
}
