package com.dianping.shield.layoutmanager;

import android.content.Context;

import com.dianping.agentsdk.sectionrecycler.layoutmanager.LinearLayoutManagerWithSmoothOffset;

/**
 * The list layout of a page with items that stick to the top; scrolling to a position leaves the
 * auto offset free above it.
 */
public class TopLinearLayoutManager extends LinearLayoutManagerWithSmoothOffset {
    private int autoOffset;

    public enum TopState {
        NORMAL, TOP, ENDING
    }

    public TopLinearLayoutManager(Context context) {
        super(context);
    }

    public void setAutoOffset(int autoOffset) {
        this.autoOffset = autoOffset;
    }

    @Override
    public void scrollToPositionWithOffset(int position, int offset) {
        super.scrollToPositionWithOffset(position, offset + autoOffset);
    }
}
