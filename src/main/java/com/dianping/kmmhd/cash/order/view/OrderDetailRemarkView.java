/*
 * Shows an order's remark after a fixed label.
 */
package com.dianping.kmmhd.cash.order.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.TextView;

/**
 * The order's remark line.
 */
public class OrderDetailRemarkView extends TextView {

    public OrderDetailRemarkView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * Only String arguments reach this overload and get the label; other CharSequence text shows
     * without it.
     */
    public void setText(String remark) {
        super.setText("备注：" + remark);
    }
}
