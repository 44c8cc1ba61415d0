/*
 * The constructor adds the underline flag to the paint's existing flags, so text is underlined
 * from the first draw. The two-argument constructor lets the view be inflated from XML.
 */
package com.jay.sdk.hm.view;

import android.content.Context;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.widget.TextView;

/**
 * A text link: its text is underlined.
 */
public class UnderLineTextView extends TextView {
    public UnderLineTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
        getPaint().setFlags(getPaint().getFlags() | Paint.UNDERLINE_TEXT_FLAG);
    }
}
