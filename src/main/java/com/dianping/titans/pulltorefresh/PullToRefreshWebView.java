/*
 * Pull-to-refresh container whose refreshable view is a SharkWebView, pulled vertically, with
 * readiness checks taken from the web view's scroll position and scaled content height.
 */
package com.dianping.titans.pulltorefresh;

import android.content.Context;
import android.support.annotation.ColorInt;
import android.util.AttributeSet;
import android.view.View;
import android.webkit.WebView;

public class PullToRefreshWebView extends PullToRefreshBase {
    /**
     * Set in createWebView and read by both readiness checks and by PullWebView's scroll range.
     */
    protected WebView webView;

    @Override
    protected View createRefreshableView(Context context, AttributeSet attrs) {
        return createWebView(context, attrs);
    }

    public PullToRefreshWebView(Context context) {
        super(context);
    }

    public PullToRefreshWebView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public PullToRefreshBase.Orientation getPullToRefreshScrollDirection() {
        return PullToRefreshBase.Orientation.VERTICAL;
    }

    protected WebView createWebView(Context context, AttributeSet attrs) {
        webView = new SharkWebView(this, context, attrs);
        return webView;
    }

    @Override
    protected boolean isReadyForPullEnd() {
        // Example: content height 1000 at scale 2.0 gives 2000 px; with an 800 px tall view the
        // end is reached once scrollY is at least 1200.
        float webViewContentHeight = (float) Math.floor(webView.getContentHeight() * webView.getScale());
        float webViewCurrentScrollY = webView.getScrollY();
        return webViewCurrentScrollY >= (webViewContentHeight - webView.getHeight());
    }

    @Override
    protected boolean isReadyForPullStart() {
        return webView.getScrollY() == 0;
    }

    public WebView getWebView() {
        return webView;
    }

    public LoadingLayout getPullLayout() {
        return getHeaderLayout();
    }

	@Override
	protected LoadingLayout createLoadingLayout(Context context, Mode mode) {
		return new LoadingLayout(context, mode);
	}

    @Override
    public void setBackgroundColor(@ColorInt int color) {
        super.setBackgroundColor(color);
        // The header layout gets the same color so the area exposed by a pull matches the
        // container.
        getHeaderLayout().setBackgroundColor(color);
    }
}
