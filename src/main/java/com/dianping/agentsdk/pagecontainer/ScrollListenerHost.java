package com.dianping.agentsdk.pagecontainer;

import android.support.v7.widget.RecyclerView;

/**
 * A page that tells listeners when its list scrolls.
 */
public interface ScrollListenerHost {
    void addScrollListener(RecyclerView.OnScrollListener listener);
}
