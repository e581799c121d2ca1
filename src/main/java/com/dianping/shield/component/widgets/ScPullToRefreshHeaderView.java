/*
 * Shows one hint text per state and takes its height from its layout params, starting at zero. The
 * caller drives it: enterReadyState and enterNormalState as the pull crosses the refresh height,
 * startRefresh on release, and stopRefresh or reset afterwards. The class itself never compares
 * any height with refreshHeight.
 */
package com.dianping.shield.component.widgets;

import android.content.Context;
import android.view.Gravity;
import android.view.ViewGroup;
import android.widget.TextView;


/**
 * The pull-to-refresh header: "pull" until the refresh height is passed, then "release", then
 * "refreshing" until stopRefresh, which tells the complete listener.
 */
public class ScPullToRefreshHeaderView extends ScBaseRefreshHeaderView {
    public static final int STATE_NORMAL = 0;
    public static final int STATE_READY = 1;
    public static final int STATE_REFRESHING = 2;

    private static final String PULL_TEXT = "下拉刷新";
    private static final String RELEASE_TEXT = "释放刷新";
    private static final String REFRESHING_TEXT = "正在刷新...";

    private final TextView hintView;
    /**
     * Starts normal; only the enter, start, stop and reset methods change it.
     */
    private int state = STATE_NORMAL;
    /**
     * Stored for callers only; 0 until set.
     */
    private int refreshHeight;

    public ScPullToRefreshHeaderView(Context context) {
        super(context);
        hintView = new TextView(context);
        hintView.setGravity(Gravity.CENTER);
        hintView.setText(PULL_TEXT);
        addView(hintView, new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        // A height of 0 keeps the header closed until setHeaderHeight opens it.
        setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 0));
    }

    public void setRefreshHeight(int refreshHeight) {
        this.refreshHeight = refreshHeight;
    }

    public int getRefreshHeight() {
        return refreshHeight;
    }

    public int getState() {
        return state;
    }

    public boolean isReadyToRefresh() {
        // True both when ready and while refreshing.
        return state != STATE_NORMAL;
    }

    public void enterReadyState() {
        state = STATE_READY;
        hintView.setText(RELEASE_TEXT);
    }

    public void enterNormalState() {
        state = STATE_NORMAL;
        hintView.setText(PULL_TEXT);
    }

    public void startRefresh() {
        state = STATE_REFRESHING;
        hintView.setText(REFRESHING_TEXT);
    }

    public void stopRefresh() {
        // The header returns to normal before the listener is told.
        enterNormalState();
        if (refreshCompleteListener != null) {
            refreshCompleteListener.onRefreshComplete();
        }
    }

    public void setHeaderHeight(int height) {
        ViewGroup.LayoutParams params = getLayoutParams();
        // Edits the existing layout params, which exist from the constructor on.
        params.height = height;
        setLayoutParams(params);
    }

    public void reset() {
        enterNormalState();
        // Closes the header but, unlike stopRefresh, tells no listener.
        setHeaderHeight(0);
    }
}
