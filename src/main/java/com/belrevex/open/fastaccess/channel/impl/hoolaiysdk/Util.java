/*
 * Supplies a YSDK screen capturer and a dialog comparing a coin balance with a cost. initBitmap
 * registers a capturer whose capture method tries four sources in order: a file written through
 * the caller's callback, a frame read back from the first GLSurfaceView in the window, a picture
 * of the first WebViewInterface view, and finally the decor view's drawing cache. It returns the
 * first result that yields a bitmap. The view-based paths store their result in the shared
 * volatile bitmap field, and every result is scaled by fixBitMap. alertAmount builds highlighted
 * text and reports the user's confirm through Callback.
 */
package com.belrevex.open.fastaccess.channel.impl.hoolaiysdk;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Picture;
import android.graphics.Rect;
import android.opengl.GLSurfaceView;
import android.opengl.GLSurfaceView.Renderer;
import android.os.Environment;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.style.ForegroundColorSpan;
import android.util.DisplayMetrics;
import android.view.Display;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;
import android.widget.Toast;

import com.belrevex.open.fastaccess.channel.callback.CommonCallback;
import com.belrevex.open.fastaccess.channel.util.LogUtil;
import com.belrevex.open.fastaccess.js.WebViewInterface;
import com.tencent.ysdk.api.YSDKApi;
import com.tencent.ysdk.module.share.impl.IScreenImageCapturer;

import java.io.File;
import java.lang.reflect.Field;
import java.nio.IntBuffer;

import javax.microedition.khronos.egl.EGLConfig;
import javax.microedition.khronos.opengles.GL10;

public class Util {
    /**
     * Shared by the capturing thread, the GL thread and the UI thread, and volatile so the polling
     * loops see writes made in the renderer and the UI runnable. It is reset to null at the start
     * of each capture.
     */
    static volatile Bitmap bitmap;
    /**
     * Picks one of three messages by comparing balance to cost, colours the numbers in it, then
     * shows the dialog. On confirm, the callback gets true when the balance is at least the cost
     * and false when it is lower.
     */
    static void alertAmount(Context context, int amount_have, int amount_cost, final Callback callback) {
        boolean notEnoughMoney = false;
        boolean sameMoney = false;
        SpannableStringBuilder builder = null;
        String content = null;
        if (amount_have == amount_cost) {
            content = "因为您之前可能存在未完成交易，您当前应用宝账户剩余" + amount_have + "个游戏币，可以支付本次商品，点击确定按钮将直接兑换为游戏内物品。";
            builder = new SpannableStringBuilder(content);
            ForegroundColorSpan span = new ForegroundColorSpan(0xffe58c37);
            // Offset 25 is the length of the fixed prefix before the balance, so the span covers
            // exactly its digits; a balance of 120 colours characters 25 to 28.
            builder.setSpan(span, 25, (amount_have + "").length() + 25, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            notEnoughMoney = true;
            sameMoney = true;
        } else if (amount_have > amount_cost) {
            content = "因为您之前可能存在未完成交易，您当前应用宝账户剩余" + amount_have + "个游戏币，超过本次需支付的" + amount_cost + "个游戏币，建议重新选择等价商品。点击确定按钮将直接兑换为游戏内物品。";
            builder = new SpannableStringBuilder(content);
            ForegroundColorSpan span = new ForegroundColorSpan(0xffe58c37);
            builder.setSpan(span, 25, (amount_have + "").length() + 25, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            // The cost starts 13 characters after the balance, the length of the text between
            // them. With balance 120 and cost 60, sp is 25 + 3 + 13 = 41 and the span is 41 to 43.
            int sp = 25 + (amount_have + "").length() + 13;
            builder.setSpan(new ForegroundColorSpan(0xffe58c37), sp, sp + (amount_cost + "").length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            notEnoughMoney = true;
        } else if (amount_have < amount_cost) {
            content = "因为您之前可能存在未完成交易，您当前应用宝账户剩余" + amount_have + "个游戏币，不足以支付本次商品，建议重新选择等价商品。点击确定按钮进入支付界面。";
            builder = new SpannableStringBuilder(content);
            ForegroundColorSpan span = new ForegroundColorSpan(0xffe58c37);
            builder.setSpan(span, 25, (amount_have + "").length() + 25, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        }
        // The three comparisons cover every pair of ints, so builder is never null here.
        alertAmount(context, amount_cost, builder, notEnoughMoney, sameMoney, callback);
    }

    /**
     * The layout and view ids are resolved by name at runtime in the app's own package, so
     * renaming those resources breaks the dialog.
     */
    private static void alertAmount(Context context, Integer amount, SpannableStringBuilder content, final boolean notEnoughMoney, boolean sameMoney, final Callback callback) {
        String packageName = context.getPackageName();

        final AlertDialog alertDialog = new AlertDialog.Builder(context, AlertDialog.THEME_HOLO_LIGHT).create();
        // The content view is set after show() so that the AlertDialog's own layout, installed
        // when it is shown, does not replace it.
        alertDialog.show();
        alertDialog.setCanceledOnTouchOutside(false);
        Window window = alertDialog.getWindow();
        window.setContentView(context.getResources().getIdentifier("hl_fastaccess_msdk_alert", "layout", packageName));

        ((TextView) window.findViewById(context.getResources().getIdentifier("id_amount_alert_content", "id", packageName))).setText(content);
        View close = window.findViewById(context.getResources().getIdentifier("id_hl_close", "id", packageName));
        // When balance equals cost, the close button is hidden, leaving confirm as the only
        // button; outside touches are already ignored.
        if (!sameMoney) {
            close.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (alertDialog.isShowing()) {
                        alertDialog.cancel();
                    }
                }
            });
        } else {
            close.setVisibility(View.GONE);
        }
        window.findViewById(context.getResources().getIdentifier("id_alert_confirm", "id", packageName))
                .setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        callback.onExecute(notEnoughMoney);

                        if (alertDialog.isShowing()) {
                            alertDialog.cancel();
                        }
                    }
                });
    }

    /**
     * Receives one value from the dialog; alertAmount passes a Boolean.
     */
    interface Callback {
        public void onExecute(Object o);
    }
    /**
     * Only registers the capturer; nothing is captured until YSDK calls caputureImage. A null
     * callback skips the file source.
     */
    public static void initBitmap(final Activity activity, final CommonCallback bitMapCallBack){
        // 设置自管理屏幕截图回调接口
        YSDKApi.setScreenCapturer(new IScreenImageCapturer() {
            public Bitmap caputureImage() {
                // Clearing the field first lets every wait loop below detect a fresh capture
                // rather than a stale one.
                bitmap = null;
                activity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        Toast.makeText(activity,"正在生成截图.....",Toast.LENGTH_LONG).show();
                    }
                });
                if(bitMapCallBack != null){
                    LogUtil.i("bitMapCallBack get Bitmap");
                    // The name uses epoch seconds in the app's external pictures directory, so two
                    // captures within the same second share a file name.
                    String fileName = activity.getExternalFilesDir(Environment.DIRECTORY_PICTURES).getAbsolutePath() + File.separator + System.currentTimeMillis() / 1000L + ".png";
                    bitMapCallBack.process(4,true,fileName);
                    // This local shadows the static field. getBitmapByFile waits about a second
                    // for the file and returns null if it never appears, which falls through to
                    // the view-based sources.
                    Bitmap bitmap = getBitmapByFile(fileName,activity);
                    if(bitmap != null){
                        return bitmap;
                    }
                }

                View view = activity.getWindow().getDecorView();
                final GLSurfaceView surfaceView = findView(view,GLSurfaceView.class);
                //SurfaceView
                if(surfaceView != null){
                    LogUtil.i("SurfaceView doDraw");
                    Renderer capturingRenderer = null;
                    try {
                        // Swaps the view's private renderer by reflection so a wrapper can read
                        // pixels right after the real frame is drawn, on the GL thread where the
                        // context is current.
                        Field rendererField = GLSurfaceView.class.getDeclaredField("mRenderer");
                        rendererField.setAccessible(true);
                        final Renderer renderer = (Renderer)rendererField.get(surfaceView);
                        capturingRenderer = new Renderer(){
                            @Override
                            public void onSurfaceCreated(GL10 gl, EGLConfig config) {
                                renderer.onSurfaceCreated(gl,config);
                            }
                            @Override
                            public void onSurfaceChanged(GL10 gl, int width, int height) {
                                renderer.onSurfaceChanged(gl,width,height);
                            }
                            @Override
                            public void onDrawFrame(GL10 gl) {
                                renderer.onDrawFrame(gl);

                                // Once a frame has been captured, later frames pass straight
                                // through until the original renderer is restored.
                                if(Util.bitmap != null){
                                    return;
                                }

                                int width = surfaceView.getWidth();
                                int height = surfaceView.getHeight();
                                int[] pixels = new int[width * height];
                                IntBuffer pixelBuffer = IntBuffer.wrap(pixels);
                                pixelBuffer.position(0);
                                // Reads the whole surface from the bottom-left origin as RGBA
                                // bytes packed into ints.
                                gl.glReadPixels(0,0,width,height,GL10.GL_RGBA, GL10.GL_UNSIGNED_BYTE,pixelBuffer);
                                int[] newPixels = new int[pixels.length];
                                // Rebuilds each pixel from masked parts, moving bits 0-7 up by 16
                                // and bits 16-23 down by 16. Row i goes to row height - i - 1
                                // because GL rows run bottom to top, so row 0 of a 1080-high read
                                // lands in row 1079.
                                for (int i = 0; i < height; i++) {
                                    for (int j = 0; j < width; j++) {
                                        int pixel = pixels[i * width + j];
                                        int b = pixel >> 16 & 0xff;
                                        int r = pixel << 16 & 0xffff0000;
                                        int ga = pixel & 0xff00ff00;
                                        newPixels[(height - i - 1) * width + j] = ga | r | b;
                                    }
                                }
                                // Setting the field here ends the wait loop on the capturing
                                // thread.
                                Util.bitmap = Bitmap.createBitmap(newPixels, width, height, Bitmap.Config.RGB_565);
                            }
                        };
                        rendererField.set(surfaceView,capturingRenderer);
                        try {
                            // Waits at most 10 × 100 ms for the GL thread to draw a frame; if none
                            // is drawn, bitmap stays null.
                            for(int i = 0; i < 10; i++){
                                if(Util.bitmap != null)
                                    break;
                                Thread.sleep(100);
                            }
                        } catch (InterruptedException e) {
                            e.printStackTrace();
                        }
                        // The original renderer is put back after the wait whether or not a frame
                        // arrived, so later frames render without the read-back.
                        rendererField.set(surfaceView,renderer);

                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    if(Util.bitmap != null){
                        Util.bitmap = fixBitMap(Util.bitmap,activity);
                        return Util.bitmap;
                    }
                }

                //WebView
                final WebViewInterface webView = findView(view,WebViewInterface.class);
                // The picture is taken on the UI thread while this thread polls the shared field,
                // as in the GL path.
                if(webView != null){
                    LogUtil.i("WebView doDraw");
                    try {
                        activity.runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                Picture picture = webView.capturePicture();
                                int width = picture.getWidth();
                                int height = picture.getHeight();
                                // A picture with zero width or height leaves bitmap null.
                                if (width > 0 && height > 0) {
                                    Util.bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.RGB_565);
                                    Canvas canvas = new Canvas(Util.bitmap);
                                    picture.draw(canvas);
                                }
                            }
                        });

                        try {
                            for(int i = 0; i < 10; i++){
                                if(bitmap != null)
                                    break;
                                Thread.sleep(100);
                            }
                        } catch (InterruptedException e) {
                            e.printStackTrace();
                        }
                        // A null bitmap falls through to the drawing cache.
                        if(Util.bitmap != null){
                            return fixBitMap(Util.bitmap,activity);
                        }
                    } catch (Throwable e) {
                        e.printStackTrace();
                    }
                }

                //其它 View
                Rect frame = new Rect();
                // frame.top is the height above the visible window area, which is cropped off the
                // top of the cache.
                view.getWindowVisibleDisplayFrame(frame);
                int top = frame.top; //status height
                WindowManager wm = activity.getWindowManager();
                Display display = wm.getDefaultDisplay();
                DisplayMetrics metrics = new DisplayMetrics();
                display.getMetrics(metrics);
                int width = metrics.widthPixels;
                // For example, with a 2400-pixel-high display and a top of 72, the crop starts at
                // y = 72 and keeps 2328 rows.
                int height = metrics.heightPixels - top;


                LogUtil.i("getDrawingCache doDraw");
                view.setDrawingCacheEnabled(true);
                view.buildDrawingCache();
                Util.bitmap = Bitmap.createBitmap(view.getDrawingCache(), 0, top, width, height);
                view.destroyDrawingCache();
                view.setDrawingCacheEnabled(false);

                return fixBitMap(Util.bitmap,activity);
            }
        });
    }


    /**
     * Scales to 1272 pixels high in portrait or 1152 wide in landscape, keeping the aspect ratio;
     * a 1080×2544 portrait capture gets scale 0.5 and becomes 540×1272. The input is recycled, so
     * callers use only the returned bitmap. Null in gives null out.
     */
    public static Bitmap fixBitMap(Bitmap bitmap,Context context){
        if(bitmap == null){
            return null;
        }
        Configuration config = context.getResources().getConfiguration();
        int w = bitmap.getWidth();
        int h = bitmap.getHeight();

        float scale = 1272 / (float)h;

        if(config.orientation == Configuration.ORIENTATION_LANDSCAPE){//横屏
            scale = 1152 / (float) w;
        }
        Matrix matrix = new Matrix();
        matrix.postScale(scale,scale); //长和宽放大缩小的比例
        Bitmap resizeBmp = Bitmap.createBitmap(bitmap,0,0,w,h,matrix,true);
        bitmap.recycle();
        LogUtil.i("bitmap Width:"+resizeBmp.getWidth()+",Height:"+resizeBmp.getHeight()+","+resizeBmp.getByteCount());
        return resizeBmp;
    }

    /**
     * Polls up to 10 times at 100 ms for the file. An interrupt while the file is missing stops
     * polling. Returns null if the file never appears or cannot be decoded.
     */
    private static Bitmap getBitmapByFile(String fileName,Activity activity) {
        Bitmap screenBitmap = null;
        File file = new File(fileName);
        for(int i = 0; i < 10;i++){
            if(!file.exists()){
                try {
                    Thread.sleep(100);
                }catch (InterruptedException e){
                    e.printStackTrace();
                    break;
                }
            }else{
                // After the file appears, one more 100 ms pause comes before decoding, giving the
                // writer time to finish.
                try {
                    Thread.sleep(100);
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
                break;
            }
        }
        if (file.exists()) {
            try {
                BitmapFactory.Options options = new BitmapFactory.Options();
                options.inPreferredConfig = Bitmap.Config.RGB_565;
                screenBitmap = fixBitMap(BitmapFactory.decodeFile(fileName, options),activity);
            } catch (Exception e) {
                e.printStackTrace();
            } finally {
                // The file is removed whether decoding succeeds or throws, so captures leave no
                // images behind.
                file.delete();
            }
        }
        return screenBitmap;
    }

    /**
     * Depth-first, pre-order search returning the first view whose class is tClass or a subtype,
     * so an interface such as WebViewInterface matches any view implementing it; returns null when
     * nothing matches.
     */
    private static <T> T findView(View view, Class<T> tClass){
        if(view == null){
            return null;
        }
        Class c = view.getClass();
        if(tClass.isAssignableFrom(c)){
            return (T)view;
        }else{
            if(view instanceof ViewGroup){
                ViewGroup group = (ViewGroup)view;
                int childCount = group.getChildCount();
                if(childCount > 0){
                    for(int i = 0;i < childCount; i++){
                        T t = findView(group.getChildAt(i),tClass);
                        if(t != null){
                            return t;
                        }
                    }
                }
            }
        }
        return null;
    }
}
