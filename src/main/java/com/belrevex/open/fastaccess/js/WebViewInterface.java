/*
 * A plain WebView subclass with only a Context constructor, so it can be built in code but not
 * inflated from XML.
 */
package com.belrevex.open.fastaccess.js;

import android.content.Context;
import android.webkit.WebView;

/**
 * The game's web view. The YSDK screenshot finds it in the window and draws its capturePicture().
 */
public class WebViewInterface extends WebView {
    public WebViewInterface(Context context) {
        super(context);
    }
}
