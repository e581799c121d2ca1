/*
 * Builds a member card's views in code from a CardModel: a top row with the name and an optional
 * badge, then one title-value line per row. Each setModel call drops all children and rebuilds
 * them.
 */
package com.dianping.kmmhd.cash.order.view;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Typeface;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.dianping.util.ScreenUtils;

/**
 * A member card: its name and type badge over one line for each of its values (times left,
 * balance, discount, validity).
 */
public class UserCard extends LinearLayout {

    public UserCard(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
    }

    public void setModel(CardModel model) {
        removeAllViews();
        // A null model leaves the card empty, clearing any card shown before.
        if (model == null) {
            return;
        }
        LinearLayout top = new LinearLayout(getContext());
        top.setGravity(Gravity.CENTER_VERTICAL);
        top.addView(text(model.cardName, 16, Color.WHITE, true));
        // An empty or null label shows no badge.
        if (!TextUtils.isEmpty(model.typeLabel)) {
            TextView label = text(model.typeLabel, 11, 0xFF3D3951, false);
            label.setBackgroundColor(0xFFFFD591);
            LayoutParams params = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
            params.leftMargin = ScreenUtils.dip2px(getContext(), 8);
            top.addView(label, params);
        }
        addView(top);
        // A null rows array and null entries are skipped, so a model with only a name shows just
        // the top row.
        if (model.rows != null) {
            for (CardRow row : model.rows) {
                if (row == null) {
                    continue;
                }
                LinearLayout line = new LinearLayout(getContext());
                line.setPadding(0, ScreenUtils.dip2px(getContext(), 8), 0, 0);
                // Zero width with weight 1 lets the title take the spare width, pushing the value
                // to the line's right end.
                line.addView(text(row.title, 13, 0xFFB7B3CC, false), new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1));
                line.addView(text(row.value, 13, Color.WHITE, true));
                addView(line);
            }
        }
    }

    /**
     * A text view of the given size in sp and ARGB color, bold when asked.
     */
    private TextView text(String value, int sp, int color, boolean bold) {
        TextView view = new TextView(getContext());
        view.setText(value);
        view.setTextSize(sp);
        view.setTextColor(color);
        if (bold) {
            view.setTypeface(Typeface.defaultFromStyle(Typeface.BOLD));
        }
        return view;
    }

    public static class CardModel {
        public String cardName;
        public String typeLabel;
        public CardRow[] rows;
    }

    public static class CardRow {
        public String title;
        public String value;
    }
}
