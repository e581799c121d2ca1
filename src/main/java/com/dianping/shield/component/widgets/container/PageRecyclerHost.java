/*
 * Recycler operations a page container exposes: item decorations, scroll listeners, position
 * queries and scrolling, touch hooks, top offset, scroll enabling and layout flags.
 */
package com.dianping.shield.component.widgets.container;

import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.dianping.shield.component.touch.TouchInterceptor;

public interface PageRecyclerHost {
    void addItemDecoration2(RecyclerView.ItemDecoration itemDecoration);

    void addOnScrollListener2(RecyclerView.OnScrollListener listener);

    int getFirstVisiblePosition();

    void scrollToPosition2(int position);

    void setOnTouchListener(View.OnTouchListener onTouchListener);

    /**
     * StretchHeaderPart uses this hook to see ACTION_DOWN ahead of its touch listener.
     */
    void setTouchEventListener(TouchInterceptor eventListener);

    void setTopOffset(int topOffset);

    void removeOnScrollListener2(RecyclerView.OnScrollListener listener);

    void setScrollEnabled(boolean enable);

    void setLayoutFlags(int flags);

    int getScrollOffset();

}
