package com.dianping.kmmhd.base.ui.widget;

import android.content.Context;
import android.support.v7.widget.LinearLayoutManager;

/**
 * A list whose vertical scrolling can be switched off, for a list laid out inside a page.
 */
public class WrapLinearLayoutManager extends LinearLayoutManager {

    private boolean scrollEnabled = true;

    public WrapLinearLayoutManager(Context context, int orientation, boolean reverseLayout) {
        super(context, orientation, reverseLayout);
    }

    public void setScrollEnabled(boolean enabled) {
        scrollEnabled = enabled;
    }

    @Override
    public boolean canScrollVertically() {
        return scrollEnabled && super.canScrollVertically();
    }
}
