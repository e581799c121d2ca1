/*
 * Shows a total price and, below it, one inflated title/value row per pay item. Rows are appended
 * to this LinearLayout on every setModel call. totalPriceView is found in onFinishInflate, so the
 * view must come from a layout holding total_price.
 */
package com.dianping.kmmhd.cash.order.view;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.dianping.kmmhd.cash.R;
import com.dianping.kmmhd.lib.util.CollectionUtils;

public class CardOrderResultPayInfoView extends LinearLayout {

    private TextView totalPriceView;

    public CardOrderResultPayInfoView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        totalPriceView = (TextView) findViewById(R.id.total_price);
    }

    public void setModel(@NonNull PayModel model) {
        // A null model is ignored despite the annotation; a null or empty items array leaves only
        // the total set.
        if (model == null) return;
        totalPriceView.setText(model.totalPrice);
        PayItem[] items = model.items;
        if (!CollectionUtils.isEmpty(items)) {
            LayoutInflater inflater = LayoutInflater.from(getContext());
            for (PayItem item : items) {
                // Null array entries are skipped.
                if (item == null) continue;
                // Inflated against this parent without attaching, so layout params from the item
                // layout are kept.
                View itemView = inflater.inflate(R.layout.cash_module_card_order_result_pay_item, this, false);
                TextView titleView = (TextView) itemView.findViewById(R.id.title);
                TextView valueView = (TextView) itemView.findViewById(R.id.value);
                titleView.setText(item.title);
                valueView.setText(item.value);
                addView(itemView);
            }
        }
    }

    public static class PayModel {
        public String totalPrice;
        public PayItem[] items;
    }

    public static class PayItem {
        public String title;
        public String value;
    }

}
