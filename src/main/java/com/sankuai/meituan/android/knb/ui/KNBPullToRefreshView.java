/*
 * Pull-to-refresh container whose refreshable child is a SharkWebView and whose header shows
 * image-based loading animations. createRefreshableView is routed through createWebView, which
 * stores the view in the inherited webView field. createLoadingLayout builds the header from three
 * overridable getters, so a subclass can reskin it by overriding getLoadingDrawable,
 * getPullEndDrawable or getDefaultResId.
 */
package com.sankuai.meituan.android.knb.ui;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.View;
import android.webkit.WebView;

import com.dianping.titans.pulltorefresh.LoadingLayout;
import com.dianping.titans.pulltorefresh.PullToRefreshBase;
import com.dianping.titans.pulltorefresh.PullToRefreshWebView;
import com.dianping.titans.pulltorefresh.SharkWebView;
import com.sankuai.meituan.android.knb.R;

public class KNBPullToRefreshView extends PullToRefreshWebView {

    @Override
    protected View createRefreshableView(Context context, AttributeSet attrs) {
        // Routed through createWebView so that a single override controls which web view is built.
        return createWebView(context, attrs);
    }

    public KNBPullToRefreshView(Context context) {
        super(context);
    }

    public KNBPullToRefreshView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected WebView createWebView(Context context, AttributeSet attrs) {
        // Assigned to the inherited field as well as returned, so base-class code that reads
        // webView sees the same instance.
        webView = new SharkWebView(this, context, attrs);
        return webView;
    }

    @Override
    protected LoadingLayout createLoadingLayout(Context context, PullToRefreshBase.Mode mode) {
        // IMAGE show type pairs the refreshing animation, the pull-end animation and the default
        // pull image.
        return new LoadingLayout(context, mode, LoadingLayout.ShowType.IMAGE, getLoadingDrawable(), getPullEndDrawable(), getDefaultResId());
    }

    @SuppressLint("ResourceType")
    protected Drawable getLoadingDrawable() {
        return getResources().getDrawable(R.drawable.knb_refreshing_center_animation);
    }

    @SuppressLint("ResourceType")
    protected Drawable getPullEndDrawable() {
        return getResources().getDrawable(R.drawable.knb_pull_end_animation);
    }

    protected int getDefaultResId() {
        return R.drawable.pull_image;
    }
}
