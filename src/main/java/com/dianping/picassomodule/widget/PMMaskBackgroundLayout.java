/*
 * A FrameLayout that gives all its children one shared height, taken from its second child. After
 * the normal FrameLayout measure, it reads that child's measured height and measures each child
 * again with an exact spec of that height.
 */
package com.dianping.picassomodule.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;

public class PMMaskBackgroundLayout extends FrameLayout {

    public PMMaskBackgroundLayout(Context context) {
        super(context);
    }

    public PMMaskBackgroundLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context, attrs);
    }

    public PMMaskBackgroundLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context, attrs);
    }

    private void init(Context context, AttributeSet attrs) {

    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // This first pass gives the content child a measured height to copy below.
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);

        int contentHeight = 0;
        // The content child is index 1, not 0. With fewer than two children the height stays 0.
        if (1 < getChildCount()) {
            View childView = getChildAt(1);
            if (childView instanceof PMWrapperPicassoView) {

            }
            contentHeight = childView.getMeasuredHeight();
        }
        // Give every child the exact height of the content child
        int newSpecMode = MeasureSpec.makeMeasureSpec(contentHeight, MeasureSpec.EXACTLY);
        for (int i = 0; i < getChildCount(); i++) {
            View childView = getChildAt(i);
            if (childView instanceof PMWrapperPicassoView) {

            }
            measureChild(childView, widthMeasureSpec, newSpecMode);
        }
    }

}
