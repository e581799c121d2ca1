/*
 * Makes a pull-to-refresh view whose child is the shield page's PageContainerRecyclerView, and
 * passes that list's scroll changes to a listener of this class's own interface.
 */
package com.dianping.voyager.widgets.container;

import android.content.Context;
import android.support.v7.widget.RecyclerView;

import com.dianping.shield.component.widgets.PageContainerRecyclerView;

/**
 * The page list inside a pull-to-refresh view; its scroll changes go to the scroll listener.
 */
public class GCPullToRefreshRecyclerView extends GCPullToRefreshBase<RecyclerView> {

    public interface OnScrollChangedListener {
        void onScrollChanged(int left, int top, int oldLeft, int oldTop);
    }

    public GCPullToRefreshRecyclerView(Context context) {
        super(context);
    }

    @Override
    protected RecyclerView createRefreshableView(Context context) {
        // The cast in setOnScrollChangedListener depends on this always being a
        // PageContainerRecyclerView.
        return new PageContainerRecyclerView(context);
    }

    public void setOnScrollChangedListener(final OnScrollChangedListener listener) {
        ((PageContainerRecyclerView) getRefreshableView()).setOnScrollChangedListener(new PageContainerRecyclerView.RecyclerScrollListener() {
            @Override
            public void onScrollChanged(int left, int top, int oldLeft, int oldTop) {
                // The four values are handed over unchanged: new left and top, then the old ones.
                listener.onScrollChanged(left, top, oldLeft, oldTop);
            }
        });
    }
}
