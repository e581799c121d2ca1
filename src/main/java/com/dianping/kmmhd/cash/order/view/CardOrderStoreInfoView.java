/*
 * Store summary block with a name, a price and a container of description lines. Views are found
 * in onFinishInflate, so the setters must run after inflation. setDescription adds one 13sp grey
 * TextView with a 4dp top margin for each non-empty string.
 */
package com.dianping.kmmhd.cash.order.view;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.dianping.kmmhd.cash.R;
import com.dianping.kmmhd.lib.util.CollectionUtils;
import com.dianping.util.ScreenUtils;

import java.util.List;

public class CardOrderStoreInfoView extends LinearLayout {

    private TextView nameView;
    private TextView priceView;
    private LinearLayout descContainer;

    public CardOrderStoreInfoView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        nameView = (TextView) findViewById(R.id.name);
        priceView = (TextView) findViewById(R.id.price);
        descContainer = (LinearLayout) findViewById(R.id.desp);
    }

    public void setName(String name) {
        nameView.setText(name);
    }

    public void setPrice(String price) {
        priceView.setText(price);
    }

    public void setDescription(List<String> desc) {
        // A null or empty list leaves the container's visibility as it was; a non-empty list shows
        // it even when every entry is empty and no line is added.
        if (!CollectionUtils.isEmpty(desc)) {
            descContainer.setVisibility(VISIBLE);
            Context context = getContext();
            int size = desc.size();
            for (int i = 0; i < size; i++) {
                String des = desc.get(i);
                if (!TextUtils.isEmpty(des)) {
                    TextView textView = new TextView(context);
                    LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
                    params.topMargin = ScreenUtils.dip2px(context, 4);
                    textView.setLayoutParams(params);
                    textView.setTextColor(0xFF939599);
                    textView.setTextSize(13);
                    textView.setText(des);
                    // Existing lines are kept, and each call appends after them.
                    descContainer.addView(textView);
                }
            }
        }
    }

}
