/*
 * Text view that sets the bold DIN Pro face from the app's assets in every constructor, so views
 * built in code and from XML look the same.
 */
package com.dianping.kmmhd.base.ui.widget;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.widget.TextView;

@SuppressLint("AppCompatCustomView")
public class DinProTextView extends TextView {

    public DinProTextView(Context context) {
        super(context);
        applyFont(context);
    }

    public DinProTextView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        applyFont(context);
    }

    public DinProTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
        applyFont(context);
    }

    /**
     * Builds a new Typeface from the asset on each call, so each view loads the file once.
     */
    private void applyFont(Context context) {
        setTypeface(Typeface.createFromAsset(context.getAssets(),
                "fonts/DINPro-Bold.otf"));
    }
}
