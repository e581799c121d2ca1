/*
 * Renders a card's detail section: a name line followed by one inflated row per item, showing its
 * title, an x-prefixed count and a price. Rows are appended directly to this LinearLayout on each
 * setModel call. nameView comes from onFinishInflate, so the view must be inflated from XML first.
 */
package com.dianping.kmmhd.cash.order.view;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.dianping.kmmhd.cash.R;
import com.dianping.kmmhd.lib.util.CollectionUtils;

import java.util.List;

public class CardOrderCardDetailView extends LinearLayout {

    private TextView nameView;

    public CardOrderCardDetailView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        nameView = (TextView) findViewById(R.id.name);
    }

    public void setModel(@NonNull DetailModel model) {
        // Despite the NonNull annotation, a null model is tolerated and leaves the view untouched.
        if (model == null) return;
        nameView.setText(model.name);
        List<DetailItem> items = model.items;
        // A null or empty item list adds no rows, and null entries are skipped rather than shown
        // blank.
        if (!CollectionUtils.isEmpty(items)) {
            LayoutInflater inflater = LayoutInflater.from(getContext());
            int size = items.size();
            for (int i = 0; i < size; i++) {
                DetailItem item = items.get(i);
                if (item == null) continue;
                // Inflated against this parent without attaching, so the row layout's LinearLayout
                // params apply when it is added.
                View itemView = inflater.inflate(R.layout.cash_module_card_order_detail_common_item, this, false);
                TextView nameView = (TextView) itemView.findViewById(R.id.title);
                TextView countView = (TextView) itemView.findViewById(R.id.count);
                TextView priceView = (TextView) itemView.findViewById(R.id.price);
                nameView.setText(item.title);
                // Count and price are hidden when empty; a count of 2 displays as x2.
                if (TextUtils.isEmpty(item.count)) {
                    countView.setVisibility(GONE);
                } else {
                    countView.setText("x" + item.count);
                }
                if (TextUtils.isEmpty(item.price)) {
                    priceView.setVisibility(GONE);
                } else {
                    priceView.setText(item.price);
                }
                addView(itemView);
            }
        }
    }

    /**
     * Data holder filled by callers; items may be null or contain nulls.
     */
    public static class DetailModel {
        public String name;
        public List<DetailItem> items;
    }

    public static class DetailItem {
        public String title;
        public String count;
        public String price;
    }

}
