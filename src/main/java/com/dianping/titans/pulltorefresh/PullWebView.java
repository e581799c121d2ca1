/*
 * Web view that forwards its overscroll to the owning PullToRefreshWebView while a finger is down,
 * starts a refresh when a touch ends with the header pulled out, and decides during moves whether
 * the parent may intercept touches. It also keeps a per-URL boolean flag map and a start time
 * field that subclasses set.
 */
package com.dianping.titans.pulltorefresh;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.MotionEvent;

import com.dianping.titans.widget.TitansWebView;

import java.util.HashMap;
import java.util.Map;

public class PullWebView extends TitansWebView{

    private static final int OVERSCROLL_MARGIN = 2;
    private static final float OVERSCROLL_DAMPING = 1.5f;

    protected long sharkStartTime;
    private PullToRefreshWebView pullToRefreshView;
    private boolean touching;
    protected final String sharkParamName = "shark";
    protected final String sharkParamValue = "1";
    private Map<String, Boolean> urlFlags = new HashMap<String, Boolean>();

    public PullWebView(PullToRefreshWebView ptsView, Context context, AttributeSet attrs) {
        super(context, attrs);
        this.pullToRefreshView = ptsView;
    }

    @Override
    protected boolean overScrollBy(int deltaX, int deltaY, int scrollX, int scrollY, int scrollRangeX, int scrollRangeY, int maxOverScrollX, int maxOverScrollY, boolean isTouchEvent) {
        boolean returnValue = super.overScrollBy(deltaX, deltaY, scrollX, scrollY, scrollRangeX, scrollRangeY, maxOverScrollX, maxOverScrollY, isTouchEvent);
        if (this.touching) {
            // Forwards with a fuzzy threshold of OVERSCROLL_MARGIN and a scale of
            // OVERSCROLL_DAMPING, so header scroll values are multiplied by 1.5; this runs only
            // between ACTION_DOWN and ACTION_UP or ACTION_CANCEL.
            OverscrollHelper.handleOverscroll(this.pullToRefreshView, deltaX, scrollX, deltaY, scrollY, getScrollRange(), OVERSCROLL_MARGIN, OVERSCROLL_DAMPING, isTouchEvent);
        }
        return returnValue;
    }

    private int getScrollRange() {
        // Content height times scale, floored, minus the height inside vertical padding, never
        // below 0; for example 2000 px of content in an 800 px view with no padding gives 1200.
        return (int) Math.max(0, Math.floor(this.pullToRefreshView.webView.getContentHeight() * this.pullToRefreshView.webView.getScale()) - ((this.getHeight() - this.getPaddingBottom()) - this.getPaddingTop()));
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        boolean returnValue = super.onTouchEvent(ev);
        switch (ev.getAction()) {
            case MotionEvent.ACTION_DOWN:
                this.touching = true;
                break;
            case MotionEvent.ACTION_UP:
                // A negative container scrollY means the header is pulled into view, so lifting
                // the finger starts the refresh; the case then falls through to the shared
                // cleanup.
                if (this.pullToRefreshView.getScrollY() < 0) {
                    this.pullToRefreshView.setRefreshing(true);
                }
                // NO break
            case MotionEvent.ACTION_CANCEL:
                this.requestDisallowInterceptTouchEvent(false);
                this.touching = false;
                break;
            case MotionEvent.ACTION_MOVE:
                // Returns true after super.onTouchEvent has already handled the move, skipping the
                // intercept decision below.
                if (filterTouch) {
                    return true;
                }
                // While the header is hidden the parent is kept from intercepting so the page
                // scrolls; once the header is showing the parent may intercept to drag it.
                if (this.pullToRefreshView.getScrollY() >= 0) {
                    this.requestDisallowInterceptTouchEvent(true);
                } else {
                    this.requestDisallowInterceptTouchEvent(false);
                }
                break;
        }
        return returnValue;
    }

    @Override
    public void destroy() {
        super.destroy();
        urlFlags.clear();
    }

    private boolean filterTouch = false;
    public void setFilterTouch(boolean filterTouch) {
        this.filterTouch = filterTouch;
    }

    public long getSharkStartTime()
    {
        return sharkStartTime;
    }

    public boolean isUrlFlagged(String url) {
        if (urlFlags != null && !TextUtils.isEmpty(url)) {
            Boolean val = urlFlags.get(url);
            return val != null ? val : false;
        }
        return false;
    }

    public void clearUrlFlag(String url) {
        if (urlFlags != null) {
            urlFlags.remove(url);
        }
    }

    protected void setUrlFlag(String url, boolean flag) {
        if (urlFlags != null && !TextUtils.isEmpty(url)) {
            urlFlags.put(url, flag);
        }
    }
}
