package com.dianping.titans.pulltorefresh;

import android.annotation.TargetApi;
import android.view.View;

/**
 * Overscroll callbacks such as overScrollBy exist only from API 9.
 */
@TargetApi(9)
public final class OverscrollHelper {

    static final String TAG = "OverscrollHelper";

    static final float DEFAULT_SCALE = 1.0f;

    /**
     * Helper method for Classes extending {@link PullToRefreshBase} to help
     * them handle overscrolling.
     * 
     * @param pullToRefreshBase - PullToRefreshView which is doing the scrolling.
     * @param deltaX - The amount of pixels that the user attempted to scroll by
     *            in the X direction.
     * @param scrollX - Where the view current is currently scrolled in the X
     *            direction.
     * @param deltaY - The amount of pixels that the user attempted to scroll by
     *            in the Y direction.
     * @param scrollY - Where the view current is currently scrolled in the Y
     *            direction.
     * @param isTouchEvent - Whether the scroll event came from a touch event or
     *            not.
     */
    public static void handleOverscroll(PullToRefreshBase<?> pullToRefreshBase, int deltaX, int scrollX,
        int deltaY, int scrollY, boolean isTouchEvent) {
        // Same as the full overload with a scroll range of 0.
        handleOverscroll(pullToRefreshBase, deltaX, scrollX, deltaY, scrollY, 0, isTouchEvent);
    }

    /**
     * Helper method for Classes extending {@link PullToRefreshBase} to help
     * them handle overscrolling.
     * 
     * @param pullToRefreshBase - PullToRefreshView which is doing the scrolling.
     * @param deltaX - The amount of pixels that the user attempted to scroll by
     *            in the X direction.
     * @param scrollX - Where the view current is currently scrolled in the X
     *            direction.
     * @param deltaY - The amount of pixels that the user attempted to scroll by
     *            in the Y direction.
     * @param scrollY - Where the view current is currently scrolled in the Y
     *            direction.
     * @param scrollRange - The scroll range of the scrolled content.
     * @param isTouchEvent - Whether the scroll event came from a touch event or
     *            not.
     */
    public static void handleOverscroll(PullToRefreshBase<?> pullToRefreshBase, int deltaX, int scrollX,
        int deltaY, int scrollY, int scrollRange, boolean isTouchEvent) {
        // No fuzzy threshold, and the scroll amount is left unscaled.
        handleOverscroll(pullToRefreshBase, deltaX, scrollX, deltaY, scrollY, scrollRange, 0, DEFAULT_SCALE,
            isTouchEvent);
    }

    /**
     * Helper method for Classes extending {@link PullToRefreshBase} to help
     * them handle overscrolling.
     * 
     * @param pullToRefreshBase - PullToRefreshView which is doing the scrolling.
     * @param deltaX - The amount of pixels that the user attempted to scroll by
     *            in the X direction.
     * @param scrollX - Where the view current is currently scrolled in the X
     *            direction.
     * @param deltaY - The amount of pixels that the user attempted to scroll by
     *            in the Y direction.
     * @param scrollY - Where the view current is currently scrolled in the Y
     *            direction.
     * @param scrollRange - The scroll range of the scrolled content.
     * @param fuzzyThreshold - The scroll delta which we considered to be
     *            "overscrolling"
     * @param scaleFactor - The scale that we multiply the scroll amount by
     * @param isTouchEvent - Whether the scroll event came from a touch event or
     *            not.
     */
    public static void handleOverscroll(PullToRefreshBase<?> pullToRefreshBase, int deltaX, int scrollX,
        int deltaY, int scrollY, int scrollRange, int fuzzyThreshold, float scaleFactor, boolean isTouchEvent) {

        int delta;
        int scrollValue;
        int oldScrollValue;

        // Any orientation other than HORIZONTAL reads the Y axis.
        switch (pullToRefreshBase.getPullToRefreshScrollDirection()) {
            case HORIZONTAL:
                delta = deltaX;
                scrollValue = scrollX;
                oldScrollValue = pullToRefreshBase.getScrollX();
                break;
            case VERTICAL:
            default:
                delta = deltaY;
                scrollValue = scrollY;
                oldScrollValue = pullToRefreshBase.getScrollY();
                break;
        }

        // Nothing changes while pulling is disabled or a refresh is already running.
        if (pullToRefreshBase.isPullToRefreshEnabled() && !pullToRefreshBase.isRefreshing()) {

            final PullToRefreshBase.Mode mode = pullToRefreshBase.getMode();

            // Only scrolls that do not come from touch, with a nonzero delta, move the header
            // here; the touch case is handled below.
            if (mode.permitsPullToRefresh() && !isTouchEvent && delta != 0) {

                // oldScrollValue contains the current scroll position of the
                // PullToRefresh view, newScrollValue the scroll position of the
                // content after the shift by delta
                final int newScrollValue = (scrollValue + delta);

                // Example: scrollY 0, delta -10, threshold 2 gives -10, which is below -2, so the
                // header moves.
                if (newScrollValue < (0 - fuzzyThreshold)) {
                    // This means that the view is scrolling naturally, and has
                    // gone past the top edge. We need to calculate our pull
                    // amount
                    // and then add that to the layout

                    if (mode.showHeaderLoadingLayout()) {
                        if (oldScrollValue == 0) {
                            // If it's currently 0 before we expand it, then
                            // we've
                            // just start a new pull
                            pullToRefreshBase.setState(PullToRefreshBase.State.OVERSCROLLING);
                        }
                        // Old container scroll plus the new overshoot, times the scale. Example:
                        // old 0, new -10, scale 1.5 gives -15.
                        pullToRefreshBase.setHeaderScroll((int) ((oldScrollValue + newScrollValue) * scaleFactor));
                    }
                } else if (newScrollValue > (scrollRange + fuzzyThreshold)) {
                    // This means that the view has gone past the bottom edge.
                    // We
                    // need
                    // to change the state, and store the number of pixels over
                    // we
                    // went
                    if (mode.showFooterLoadingLayout()) {

                        if (oldScrollValue == 0) {
                            pullToRefreshBase.setState(PullToRefreshBase.State.OVERSCROLLING);
                        }

                        // Only the distance past the range counts. Example: range 1200, scrollY
                        // 1200, delta 20 gives 1220, which is above 1202; with old 0 and scale 1.5
                        // the footer moves 30.
                        pullToRefreshBase
                            .setHeaderScroll((int) ((oldScrollValue + newScrollValue - scrollRange) * scaleFactor));

                    }
                } else if (Math.abs(newScrollValue) <= fuzzyThreshold
                    || Math.abs(newScrollValue - scrollRange) <= fuzzyThreshold) {
                    // Means we've stopped overscrolling, so reset the state
                    pullToRefreshBase.setState(PullToRefreshBase.State.RESET);
                }
            } else if (isTouchEvent && PullToRefreshBase.State.OVERSCROLLING == pullToRefreshBase.getState()) {
                // A touch scroll arriving during an overscroll ends it, so the container resets.
                pullToRefreshBase.setState(PullToRefreshBase.State.RESET);
            }
        }
    }

    static boolean isOverscrollAllowed(View view) {
        // Overscroll is allowed in any mode except OVER_SCROLL_NEVER.
        return view.getOverScrollMode() != View.OVER_SCROLL_NEVER;
    }

}
