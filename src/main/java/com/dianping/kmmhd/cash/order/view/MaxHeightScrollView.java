/*
 * ScrollView whose measured height can be capped at a pixel value.
 */
package com.dianping.kmmhd.cash.order.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ScrollView;

public class MaxHeightScrollView extends ScrollView {

    private int maxHeight;

    public MaxHeightScrollView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setMaxHeight(int maxHeight) {
        this.maxHeight = maxHeight;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // With a positive maxHeight the parent's height spec is replaced by AT_MOST maxHeight, so
        // the view wraps its content up to that cap; zero, the default, keeps the parent's spec.
        super.onMeasure(widthMeasureSpec, maxHeight > 0
                ? View.MeasureSpec.makeMeasureSpec(maxHeight, View.MeasureSpec.AT_MOST)
                : heightMeasureSpec);
    }

}
