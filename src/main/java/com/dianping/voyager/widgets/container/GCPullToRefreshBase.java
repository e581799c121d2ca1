/*
 * Wraps one child view created by the subclass and runs a refresh handshake around it.
 * setRefreshing marks the view as refreshing and calls the listener once; repeated calls are
 * ignored until onRefreshComplete clears the flag. DISABLED mode blocks every refresh that
 * setRefreshing would start.
 */
package com.dianping.voyager.widgets.container;

import android.content.Context;
import android.view.View;
import android.widget.LinearLayout;

/**
 * A view that holds a refreshable view (of type T) and asks its listener to refresh; the listener
 * ends the refresh with onRefreshComplete. A DISABLED mode never refreshes.
 */
public abstract class GCPullToRefreshBase<T extends View> extends LinearLayout {

    public enum Mode {
        DISABLED, PULL_DOWN_TO_REFRESH, PULL_UP_TO_REFRESH, BOTH
    }

    public interface OnRefreshListener<V extends View> {
        void onRefresh(GCPullToRefreshBase<V> refreshView);
    }

    private final T refreshableView;
    private Mode mode = Mode.PULL_DOWN_TO_REFRESH;
    private OnRefreshListener<T> onRefreshListener;
    private boolean refreshing;

    public GCPullToRefreshBase(Context context) {
        super(context);
        setOrientation(VERTICAL);
        // Called from this constructor, before the subclass constructor body runs, so an override
        // must not read the subclass's own fields.
        refreshableView = createRefreshableView(context);
        addView(refreshableView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
    }

    protected abstract T createRefreshableView(Context context);

    public T getRefreshableView() {
        return refreshableView;
    }

    /**
     * Changing the mode does not end a refresh already in progress.
     */
    public void setMode(Mode mode) {
        this.mode = mode;
    }

    public Mode getMode() {
        return mode;
    }

    public void setOnRefreshListener(OnRefreshListener<T> onRefreshListener) {
        this.onRefreshListener = onRefreshListener;
    }

    public void setRefreshing() {
        if (mode == Mode.DISABLED || refreshing) {
            return;
        }
        // The flag is set before the listener is called, so a setRefreshing made from inside
        // onRefresh returns at once.
        refreshing = true;
        if (onRefreshListener != null) {
            onRefreshListener.onRefresh(this);
        }
    }

    public boolean isRefreshing() {
        return refreshing;
    }

    /**
     * The success flag is not used; either outcome just lets the next refresh start.
     */
    public void onRefreshComplete(boolean success) {
        refreshing = false;
    }
}
