/*
 * FrameLayout that caps its measured height at a pixel limit fixed when it is constructed.
 */
package com.dianping.picassomodule.widget;

import android.annotation.SuppressLint;
import android.content.Context;
import android.support.annotation.NonNull;
import android.widget.FrameLayout;

@SuppressLint("ViewConstructor")
public class MaxHeightLayout extends FrameLayout {

    private int mMaxHeight;

    public MaxHeightLayout(@NonNull Context context, int maxHeight) {
        super(context);
        mMaxHeight = maxHeight;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // The cap applies only when the limit is positive and the parent offers more than the
        // limit. For example, a limit of 400 under an EXACTLY 600 spec becomes AT_MOST 400.
        // Smaller offers pass through unchanged, mode included, and a limit of 0 or below disables
        // the cap.
        if (mMaxHeight > 0 && MeasureSpec.getSize(heightMeasureSpec) > mMaxHeight) {
            heightMeasureSpec = MeasureSpec.makeMeasureSpec(mMaxHeight,
                    MeasureSpec.AT_MOST);
        }
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }
}
