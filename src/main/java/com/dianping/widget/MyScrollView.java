/*
 * Scroll view that forwards every offset change to a scroll listener, reports when vertical
 * scrolling has settled by sampling the offset every 500 ms after checkScrollStopped, and leaves
 * mostly horizontal drags to its children by not intercepting them.
 */
package com.dianping.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;

import com.dianping.widget.view.NovaScrollView;

public class MyScrollView extends NovaScrollView {

    private static final int SCROLL_CHECK_DELAY = 500;

    private int lastScrollY;
    private float lastTouchX, lastTouchY;
    private float totalDeltaX, totalDeltaY;
    private OnScrollStoppedListener scrollStoppedListener;
    private OnScrollListener scrollListener;

    public MyScrollView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * Fires the stop listener once two samples 500 ms apart match; otherwise saves the new offset
     * and reposts itself.
     */
    private Runnable scrollCheckRunnable = new Runnable() {

        @Override
        public void run() {
            int scrollY = getScrollY();
            if (lastScrollY - scrollY == 0) {
                if (scrollStoppedListener != null) {
                    scrollStoppedListener.onScrollStopped();
                }
            } else {
                lastScrollY = getScrollY();
                postDelayed(scrollCheckRunnable, SCROLL_CHECK_DELAY);
            }
        }
    };

    /**
     * Sets the baseline that the first delayed sample is compared against.
     */
    public void checkScrollStopped() {
        lastScrollY = getScrollY();
        postDelayed(scrollCheckRunnable, SCROLL_CHECK_DELAY);
    }

    public void setOnScrollStoppedListener(OnScrollStoppedListener scrollStoppedListener) {
        this.scrollStoppedListener = scrollStoppedListener;
    }

    public void setOnScrollListener(OnScrollListener scrollListener) {
        this.scrollListener = scrollListener;
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        switch (ev.getAction()) {
            case MotionEvent.ACTION_DOWN:
                // Reset per gesture so that earlier travel does not bias the direction test.
                totalDeltaX = totalDeltaY = 0;
                lastTouchX = ev.getX();
                lastTouchY = ev.getY();
                break;

            case MotionEvent.ACTION_MOVE:
                float x = ev.getX();
                float y = ev.getY();
                // Absolute deltas accumulate, so moving 10 px right, 10 px left and 5 px down
                // totals 20 against 5 and counts as horizontal.
                totalDeltaX += Math.abs(x - lastTouchX);
                totalDeltaY += Math.abs(y - lastTouchY);
                lastTouchX = x;
                lastTouchY = y;

                if (totalDeltaX > totalDeltaY) {
                    // mostly horizontal movement: don't intercept
                    return false;
                }
                break;
        }

        // Down events, vertical-leaning moves and other actions use the default decision.
        return super.onInterceptTouchEvent(ev);
    }

    @Override
    protected void onScrollChanged(int l, int t, int oldl, int oldt) {
        super.onScrollChanged(l, t, oldl, oldt);
        // The listener is called after the superclass has handled the change.
        if (scrollListener != null) {
            scrollListener.onScroll(l, t, oldl, oldt);
        }
    }

    public interface OnScrollStoppedListener {
        void onScrollStopped();
    }

    public interface OnScrollListener {
        void onScroll(int l, int t, int oldl, int oldt);
    }
}
