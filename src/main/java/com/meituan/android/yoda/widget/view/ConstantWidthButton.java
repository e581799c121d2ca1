/*
 * A button whose width is frozen at the pixel width it has after its first layout, so later text
 * changes do not resize it.
 */
package com.meituan.android.yoda.widget.view;

import android.content.Context;
import android.util.AttributeSet;

/**
 * 宽度不随内容变化的Button
 */
public class ConstantWidthButton extends BaseButton {
    private boolean laidOut = false;

    public ConstantWidthButton(Context context) {
        super(context);
    }

    public ConstantWidthButton(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public ConstantWidthButton(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);
        if (!laidOut) {
            laidOut = true;
            // Posting lets the current layout pass finish first; laidOut is never reset, so the
            // width is captured only once per instance.
            post(() -> adjustWidth());
        }
    }

    final void adjustWidth() {
        getLayoutParams().width = getWidth();
    }
}
