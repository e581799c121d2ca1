package com.dianping.shield.component.widgets;

import android.content.Context;
import android.widget.FrameLayout;

/**
 * Base of the pull-to-refresh headers: it tells its listener when a refresh has completed.
 */
public abstract class ScBaseRefreshHeaderView extends FrameLayout {
    protected RefreshCompleteListener refreshCompleteListener;

    public interface RefreshCompleteListener {
        void onRefreshComplete();
    }

    public ScBaseRefreshHeaderView(Context context) {
        super(context);
    }

    public void setOnRefreshCompleteListener(RefreshCompleteListener listener) {
        this.refreshCompleteListener = listener;
    }
}
