/*
 * Header frame that shows an order number; the text view is looked up in onFinishInflate, so
 * setOrderNo must come after inflation.
 */
package com.dianping.kmmhd.cash.order.view;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.dianping.kmmhd.cash.R;

public class OrderDetailHeaderView extends FrameLayout {

    public static final int TYPE_NORMAL  = 0;
    public static final int TYPE_SPECIAL = 1;

    private TextView orderNoView;

    public OrderDetailHeaderView(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        orderNoView = (TextView) findViewById(R.id.no);
    }

    /**
     * The text is shown as given; null shows empty text.
     */
    public void setOrderNo(String orderNo) {
        orderNoView.setText(orderNo);
    }

}
