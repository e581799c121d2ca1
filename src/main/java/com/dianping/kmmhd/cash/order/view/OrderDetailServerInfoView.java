package com.dianping.kmmhd.cash.order.view;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.dianping.kmmhd.cash.R;

/**
 * A titled block of service lines (name, count, price), each followed by its detail lines.
 */
public class OrderDetailServerInfoView extends LinearLayout {

    private TextView nameView;

    public OrderDetailServerInfoView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        nameView = (TextView) findViewById(R.id.name);
    }

    public void setName(String name) {
        nameView.setText(name);
    }

    /**
     * A line for one item; a spec, when given, follows the name.
     */
    public void addItem(String name, String spec, String count, String price) {
        View itemView = LayoutInflater.from(getContext()).inflate(R.layout.cash_module_card_order_detail_common_item, this, false);
        ((TextView) itemView.findViewById(R.id.title)).setText(TextUtils.isEmpty(spec) ? name : name + " " + spec);
        ((TextView) itemView.findViewById(R.id.count)).setText(count);
        ((TextView) itemView.findViewById(R.id.price)).setText(price);
        addView(itemView);
    }

    /**
     * A detail line under the item added last.
     */
    public void addDetail(String detail) {
        TextView detailView = (TextView) LayoutInflater.from(getContext()).inflate(R.layout.order_detail_item_info_detail, this, false);
        detailView.setText(detail);
        addView(detailView);
    }
}
