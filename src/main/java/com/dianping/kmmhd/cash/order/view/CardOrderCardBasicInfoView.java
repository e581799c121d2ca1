/*
 * Shows a card name and an optional tag badge whose background depends on the tag's length. Child
 * views are looked up in onFinishInflate, so setBasicInfo only works on an instance inflated from
 * a layout holding the name and tag ids.
 */
package com.dianping.kmmhd.cash.order.view;

import android.content.Context;
import android.support.annotation.Nullable;
import android.support.v4.content.res.ResourcesCompat;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.dianping.kmmhd.cash.R;
import com.dianping.util.ScreenUtils;

public class CardOrderCardBasicInfoView extends LinearLayout {

    private TextView nameView;
    private TextView tagView;

    public CardOrderCardBasicInfoView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        nameView = (TextView) findViewById(R.id.name);
        tagView = (TextView) findViewById(R.id.tag);
    }

    public void setBasicInfo(String cardName, String tag) {
        nameView.setText(cardName);
        // A null or empty tag hides the badge and leaves its text and background as they were.
        if (TextUtils.isEmpty(tag)) {
            tagView.setVisibility(GONE);
            return;
        }
        tagView.setVisibility(VISIBLE);
        tagView.setText(tag);
        // Two-character tags get the short badge drawable; three-character tags widen the badge to
        // 47dp and get the wider drawable; other lengths keep the width and background already
        // set.
        switch (tag.length()) {
            case 2:
                tagView.setBackground(ResourcesCompat.getDrawable(getResources(), R.drawable.cash_module_icon_user_card_badge_2, null));
                break;
            case 3:
                LayoutParams params = (LayoutParams) tagView.getLayoutParams();
                params.width = ScreenUtils.dip2px(getContext(), 47);
                tagView.setLayoutParams(params);
                tagView.setBackground(ResourcesCompat.getDrawable(getResources(), R.drawable.cash_module_icon_user_card_badge_3, null));
                break;
        }
    }

}
