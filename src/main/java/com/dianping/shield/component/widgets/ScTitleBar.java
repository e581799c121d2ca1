package com.dianping.shield.component.widgets;

import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

/**
 * A page title bar: its background is see-through while the page list is at its top and opaque
 * once the list has scrolled; items are added on its left and right, a custom title between them.
 */
public class ScTitleBar extends LinearLayout {
    private final LinearLayout leftItems;
    private final FrameLayout titleFrame;
    private final LinearLayout rightItems;

    public ScTitleBar(Context context) {
        super(context);
        leftItems = new LinearLayout(context);
        addView(leftItems);
        titleFrame = new FrameLayout(context);
        addView(titleFrame, new LayoutParams(0, ViewGroup.LayoutParams.MATCH_PARENT, 1));
        rightItems = new LinearLayout(context);
        addView(rightItems);
    }

    public void onFirstItemScroll(int scrolledY, int position, boolean isTop) {
        if (getBackground() != null) {
            getBackground().setAlpha(isTop ? 0 : 255);
        }
    }

    public void addLeftViewItem(View view, String tag, View.OnClickListener listener) {
        view.setTag(tag);
        view.setOnClickListener(listener);
        leftItems.addView(view);
    }

    public void removeAllLeftViewItem() {
        leftItems.removeAllViews();
    }

    public void addRightViewItem(View view, String tag, View.OnClickListener listener) {
        view.setTag(tag);
        view.setOnClickListener(listener);
        rightItems.addView(view);
    }

    public void removeAllRightViewItem() {
        rightItems.removeAllViews();
    }

    /**
     * Replaces the title: centred in the bar, or at its start; filling the space between the
     * items, or as wide as it is.
     */
    public void setTitleCustomView(View view, boolean center, boolean fill) {
        titleFrame.removeAllViews();
        titleFrame.addView(view, new FrameLayout.LayoutParams(fill ? ViewGroup.LayoutParams.MATCH_PARENT : ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.MATCH_PARENT, center ? Gravity.CENTER : Gravity.START | Gravity.CENTER_VERTICAL));
    }
}
