/*
 * Bold-font text view that shrinks its text until it fits on one line. It listens for global
 * layout; while the text wraps past one line, each pass lowers the size by one pixel, and that
 * change triggers another layout, so the shrink repeats until one line remains.
 */
package com.dianping.kmmhd.base.ui.widget;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.ViewTreeObserver;
import android.widget.TextView;

/**
 * 文字大小会自动调整的TextView
 */
@SuppressLint("AppCompatCustomView")
public class AutoSizeTextView extends TextView implements ViewTreeObserver.OnGlobalLayoutListener {

    public AutoSizeTextView(Context context) {
        this(context, null);
    }

    public AutoSizeTextView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public AutoSizeTextView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        getViewTreeObserver().addOnGlobalLayoutListener(this); //添加到监听
        setTypeface(Typeface.createFromAsset(context.getAssets(),"fonts/DINPro-Bold.otf"));//设置字体
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        // Remove before add so the listener is held at most once on the observer of the attached
        // window.
        getViewTreeObserver().removeOnGlobalLayoutListener(this);
        getViewTreeObserver().addOnGlobalLayoutListener(this);
    }

    @Override
    protected void onDetachedFromWindow() {
        // Stops resizing once the view leaves the window.
        getViewTreeObserver().removeOnGlobalLayoutListener(this);
        super.onDetachedFromWindow();
    }

    @Override
    public void onGlobalLayout() {
        // Example: text at 40 px that wraps to two lines is set to 39 px, and the next layout
        // checks again.
        if (getLineCount() > 1) {
            setTextSize(TypedValue.COMPLEX_UNIT_PX, getTextSize() - 1); //再次缩小字体
        }
    }
}
