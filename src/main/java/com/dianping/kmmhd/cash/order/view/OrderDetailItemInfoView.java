/*
 * Shows one order item: name, optional count, price, and detail lines inside a container that is
 * hidden when there are none. All child views are found in onFinishInflate. setModel clears
 * earlier detail lines first, so it can be called repeatedly on the same view.
 */
package com.dianping.kmmhd.cash.order.view;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.dianping.kmmhd.cash.R;
import com.dianping.kmmhd.lib.util.CollectionUtils;

import java.util.List;

public class OrderDetailItemInfoView extends LinearLayout {

    private TextView nameView;
    private TextView countView;
    private TextView priceView;
    private LinearLayout detailContainer;
    private LinearLayout detailList;

    public OrderDetailItemInfoView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        nameView = (TextView) findViewById(R.id.name);
        countView = (TextView) findViewById(R.id.count);
        priceView = (TextView) findViewById(R.id.price);
        detailContainer = (LinearLayout) findViewById(R.id.detail_container);
        detailList = (LinearLayout) findViewById(R.id.detail);
    }

    public void setModel(@NonNull ItemModel model) {
        if (model == null) return;
        nameView.setText(model.name);
        // Only null hides the count; an empty string keeps the view visible with no text.
        if (model.count != null) {
            countView.setVisibility(VISIBLE);
            countView.setText(model.count);
        } else {
            countView.setVisibility(GONE);
        }
        priceView.setText(model.price);
        // Cleared before the emptiness check, so old lines never remain, even when the container
        // is hidden next.
        detailList.removeAllViews();
        List<String> details = model.details;
        // The container is shown for any non-empty list, even if every entry is null and no line
        // is added.
        if (!CollectionUtils.isEmpty(details)) {
            detailContainer.setVisibility(VISIBLE);
            LayoutInflater inflater = LayoutInflater.from(getContext());
            int size = details.size();
            for (int i = 0; i < size; i++) {
                String detailString = details.get(i);
                if (detailString == null) continue;
                // Each line is inflated from its own layout against detailList without attaching,
                // then added.
                TextView detailView = (TextView) inflater.inflate(R.layout.order_detail_item_info_detail, detailList, false);
                detailView.setText(detailString);
                detailList.addView(detailView);
            }
        } else {
            detailContainer.setVisibility(GONE);
        }
    }

    /**
     * Data holder; a null count hides the count view, and details may be null or hold nulls.
     */
    public static class ItemModel {
        public String name;
        public String count;
        public String price;
        public List<String> details;
    }

}
