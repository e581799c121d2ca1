package com.dianping.voyager.widgets;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import com.dianping.agentsdk.framework.SetTopParams;
import com.dianping.agentsdk.framework.TopViewLayoutChangeListener;

/**
 * A list whose items can stick to its top. An item that may stick is shown through a holder
 * (addEmptyView) laid into the list; while it sticks, its view moves into the given container over
 * the list. scrollOffset is how far the list is shifted down (by a pull) beyond its scroll; every
 * scroll re-checks which items stick.
 */
public abstract class StickTopRecyclerView extends RecyclerView {
    protected int scrollOffset;

    public StickTopRecyclerView(Context context) {
        super(context);
    }

    public StickTopRecyclerView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public void onScrolled(int dx, int dy) {
        super.onScrolled(dx, dy);
        setRecyclerViewScrollChanged(scrollOffset);
    }

    /**
     * The list's extra downward shift changed to the given distance.
     */
    public abstract void setRecyclerViewScrollChanged(int scrollOffset);

    public abstract void setOnTopViewLayoutChangeListener(TopViewLayoutChangeListener topViewLayoutChangeListener);

    public abstract LinearLayout addEmptyView(FrameLayout container, View topView, SetTopParams setTopViewParams);

    public abstract LinearLayout addEmptyView(FrameLayout container, View topView);

    public abstract void updateTopViewOffset(View topView, SetTopParams offset);

    public abstract boolean containsTopView(View view);
}
