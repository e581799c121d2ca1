package com.dianping.shield.component.widgets;

import android.content.Context;
import android.view.View;
import android.widget.LinearLayout;

/**
 * A page title bar: its background is see-through while the page list is at its top and opaque
 * once the list has scrolled; items are added on its right.
 */
public class ScTitleBar extends LinearLayout {
    private final LinearLayout rightItems;

    public ScTitleBar(Context context) {
        super(context);
        rightItems = new LinearLayout(context);
        addView(rightItems);
    }

    public void onFirstItemScroll(int scrolledY, int position, boolean isTop) {
        if (getBackground() != null) {
            getBackground().setAlpha(isTop ? 0 : 255);
        }
    }

    public void addRightViewItem(View view, String tag, View.OnClickListener listener) {
        view.setTag(tag);
        view.setOnClickListener(listener);
        rightItems.addView(view);
    }
}
