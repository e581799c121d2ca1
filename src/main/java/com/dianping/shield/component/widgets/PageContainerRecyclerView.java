/*
 * Wraps every adapter it is given in a HeightTrackingAdapter and hands that wrapper each child
 * view once, after the child's first layout. For scrolling it keeps a running vertical total built
 * from onScrolled deltas, and it reports the first visible child's top and position. A touch
 * passes the scrollEnabled check, then the extra touch listener, then the pull tracker, and only
 * then reaches the list's own handling. A pull at the top sets a pull distance that both the
 * height listener and the offset listener hear; letting go animates the distance back to the
 * content inset.
 */
package com.dianping.shield.component.widgets;

import android.animation.ValueAnimator;
import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;

import com.dianping.agentsdk.pagecontainer.FirstItemScrollListener;
import com.dianping.shield.component.adapter.HeightTrackingAdapter;
import com.dianping.shield.component.touch.TouchInterceptor;

import java.util.Collections;
import java.util.HashMap;
import java.util.Map;
import java.util.Set;
import java.util.WeakHashMap;

/**
 * The page's list. Its adapter is wrapped in a HeightTrackingAdapter, so the pull-state listener
 * hears when the first screen is filled and the item listener when the last item shows. Scrolling
 * is reported as a scroll change and as the first item's offset. With the pull extra enabled,
 * pulling down at the top is reported to the content offset listener as a negative offset.
 */
public class PageContainerRecyclerView extends RecyclerView {

    public interface RecyclerScrollListener {
        void onScrollChanged(int left, int top, int oldLeft, int oldTop);
    }

    public interface PullStateListener {
        void onFirstScreenFilled();

        void onLastItemAttached();
    }

    public interface RecyclerItemListener {
        void onLastItemAttached();
    }

    /**
     * Length of the spring-back animation, in milliseconds.
     */
    private static final int SPRING_BACK_DURATION = 200;

    private HeightTrackingAdapter trackingAdapter;
    /**
     * Weak keys let dropped children be collected. A live child view object is handed on only the
     * first time it is seen, even if it is later rebound to another item.
     */
    private final Set<View> laidOutChildren = Collections.newSetFromMap(new WeakHashMap<View, Boolean>());
    private PullStateListener pullStateListener;
    private RecyclerItemListener recyclerItemListener;
    private RecyclerScrollListener scrollChangedListener;
    private FirstItemScrollListener firstItemScrollListener;
    private ScDampingEmptyHeaderView.ContentOffsetListener contentOffsetListener;
    private ScDampingEmptyHeaderView.DampingStateListener heightChangedAnimListener;
    private TouchInterceptor interceptTouchListener;
    private OnTouchListener extraTouchListener;
    private View refreshView;
    private boolean pullExtraEnable = true;
    private boolean offsetChangeWithDisableScroll;
    private boolean refreshing;
    /**
     * The distance the content rests at after a pull; 0 until setContentInset changes it.
     */
    private int contentInset;
    private int headerViewOrgHeight;
    /**
     * The sum of every dy that onScrolled has seen; changing the adapter does not reset it.
     */
    private int scrolledY;
    /**
     * Y of the last DOWN or MOVE event; -1 before any touch.
     */
    private float lastTouchY = -1;
    /**
     * The current pull in px. trackPull never lets it drop below 0.
     */
    private int pullDistance;
    private boolean dragging;
    private ValueAnimator springBack;
    private boolean scrollEnabled = true;

    public PageContainerRecyclerView(Context context) {
        super(context);
    }

    @Override
    public void setAdapter(Adapter adapter) {
        // Passing null clears the wrapper too, so listeners set afterwards wait for the next
        // adapter.
        trackingAdapter = adapter == null ? null : new HeightTrackingAdapter(adapter, this);
        // The listeners are attached to the new wrapper before the list receives it.
        applyListeners();
        super.setAdapter(trackingAdapter);
    }

    private void applyListeners() {
        if (trackingAdapter != null) {
            // Both listeners are re-applied on every call; an absent listener is passed as a null
            // list, not an empty one.
            trackingAdapter.setHeightListeners(pullStateListener == null ? null : Collections.singletonList(pullStateListener));
            trackingAdapter.setLastItemListeners(recyclerItemListener == null ? null : Collections.singletonList(recyclerItemListener));
        }
    }

    public Map<Integer, Integer> getViewHeightMap() {
        // Without an adapter a new empty map is returned each time.
        return trackingAdapter == null ? new HashMap<Integer, Integer>() : trackingAdapter.getViewHeightMap();
    }

    /**
     * Each child is handed to the tracking adapter once, after its first layout, when its height
     * is known.
     */
    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        super.onLayout(changed, l, t, r, b);
        // The null check sits in the loop condition, so the loop ends at once when there is no
        // adapter.
        for (int i = 0; trackingAdapter != null && i < getChildCount(); i++) {
            View child = getChildAt(i);
            if (laidOutChildren.add(child)) {
                // The index passed is the child's place among the current children, not its
                // adapter position.
                trackingAdapter.onAttachViewToParent(child, i, child.getLayoutParams());
            }
        }
    }

    @Override
    public void onScrolled(int dx, int dy) {
        super.onScrolled(dx, dy);
        int oldScrolledY = scrolledY;
        // dy is positive when the content moves up. For example, scrolls of 30 and then -10 leave
        // a total of 20.
        scrolledY += dy;
        if (scrollChangedListener != null) {
            // The horizontal values are always 0; only the vertical total is tracked.
            scrollChangedListener.onScrollChanged(0, scrolledY, 0, oldScrolledY);
        }
        if (firstItemScrollListener != null && getChildCount() > 0) {
            View first = getChildAt(0);
            int position = getChildAdapterPosition(first);
            // The last argument is true only when the top child is adapter item 0 and its top is
            // not above the list's top. A top of -4 gives false.
            firstItemScrollListener.onFirstItemScroll(first.getTop(), position, position == 0 && first.getTop() >= 0);
        }
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent event) {
        // With scrolling off, the list neither intercepts nor consumes touches, so its children
        // and its parent still get them.
        if (!scrollEnabled) {
            return false;
        }
        // An interceptor that claims the event takes the gesture away from the children before the
        // list's own logic sees it.
        if (interceptTouchListener != null && interceptTouchListener.intercept(event)) {
            return true;
        }
        return super.onInterceptTouchEvent(event);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (!scrollEnabled) {
            return false;
        }
        // An extra listener that consumes the event keeps it from both the pull tracker and normal
        // scrolling.
        if (extraTouchListener != null && extraTouchListener.onTouch(this, event)) {
            return true;
        }
        // While a pull is being tracked, the list's own scrolling does not see the move.
        if (trackPull(event)) {
            return true;
        }
        return super.onTouchEvent(event);
    }

    /**
     * Pulling down while the list is at its top pulls the content down; the offset listener is told
     * the negative distance. Letting go springs the content back to the content inset.
     */
    private boolean trackPull(MotionEvent event) {
        // Either flag turns pull tracking on.
        if (!pullExtraEnable && !offsetChangeWithDisableScroll) {
            return false;
        }
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                lastTouchY = event.getY();
                // DOWN is never consumed, so the list still starts its own gesture.
                return false;
            case MotionEvent.ACTION_MOVE:
                float dy = event.getY() - lastTouchY;
                lastTouchY = event.getY();
                // No pull happens while the list can still scroll up, or when no pull is open and
                // the finger moves up or stays still. Once a pull is open, an upward move shrinks
                // it.
                if (canScrollVertically(-1) || (pullDistance == 0 && dy <= 0)) {
                    return false;
                }
                dragging = true;
                if (springBack != null) {
                    // A new drag stops a running spring-back, so the two never both set the
                    // distance.
                    springBack.cancel();
                }
                // Half of the finger's travel, kept at zero or above. Moving down 40 px from a
                // pull of 10 gives 30; moving up 40 px gives 0.
                setPullDistance(Math.max(0, pullDistance + (int) (dy / 2)));
                return true;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                if (dragging) {
                    dragging = false;
                    // UP and CANCEL both end the drag, and the content returns to the inset rather
                    // than to zero.
                    springBackTo(contentInset);
                    return true;
                }
                return false;
            default:
                return false;
        }
    }

    /**
     * The content moves back to the given distance over a short animation, so the offset listener
     * sees the distances on the way before the final one.
     */
    private void springBackTo(int distance) {
        // Any running animation is stopped first, so only one animation drives the distance.
        if (springBack != null) {
            springBack.cancel();
        }
        // When the content is already there, the listeners are still told once, without animating.
        if (distance == pullDistance) {
            setPullDistance(distance);
            return;
        }
        // Animates from the current distance to the target, for example from 120 to an inset of 0.
        springBack = ValueAnimator.ofInt(pullDistance, distance);
        springBack.setDuration(SPRING_BACK_DURATION);
        springBack.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                // Each frame sets the distance, which notifies both listeners.
                setPullDistance((Integer) animation.getAnimatedValue());
            }
        });
        springBack.start();
    }

    private void setPullDistance(int distance) {
        pullDistance = distance;
        if (heightChangedAnimListener != null) {
            heightChangedAnimListener.onHeightChanged(distance);
        }
        if (contentOffsetListener != null) {
            // The offset is the negative distance: a 50 px pull reports (0, -50).
            contentOffsetListener.onContentOffsetChanged(0, -distance);
        }
    }

    public int getHeaderCounts() {
        return 0;
    }

    public void setPullStateListener(PullStateListener pullStateListener) {
        this.pullStateListener = pullStateListener;
        // Re-applied so that a listener set after the adapter still reaches the wrapper.
        applyListeners();
    }

    public void setRecyclerItemListener(RecyclerItemListener recyclerItemListener) {
        this.recyclerItemListener = recyclerItemListener;
        // Same re-apply as for the pull-state listener.
        applyListeners();
    }

    public void setFirstItemScrollListener(FirstItemScrollListener listener) {
        this.firstItemScrollListener = listener;
    }

    public void setContentOffsetListener(ScDampingEmptyHeaderView.ContentOffsetListener listener) {
        this.contentOffsetListener = listener;
    }

    public void setOnScrollChangedListener(RecyclerScrollListener listener) {
        this.scrollChangedListener = listener;
    }

    public void setViewHeightChangedAnimListener(ScDampingEmptyHeaderView.DampingStateListener listener) {
        this.heightChangedAnimListener = listener;
    }

    public void setOnInterceptTouchListener(TouchInterceptor listener) {
        this.interceptTouchListener = listener;
    }

    public void setExtraTouchListener(OnTouchListener listener) {
        this.extraTouchListener = listener;
    }

    public void setPullExtraEnable(boolean enable) {
        this.pullExtraEnable = enable;
    }

    public void showPullExtraView() {
        if (refreshView != null) {
            refreshView.setVisibility(VISIBLE);
        }
    }

    public void hidePullExtraView() {
        if (refreshView != null) {
            refreshView.setVisibility(GONE);
        }
    }

    public void setOffsetChangeWithDisableScrollEnable(boolean enable) {
        this.offsetChangeWithDisableScroll = enable;
    }

    /**
     * The distance the content rests at below the top (an open refresh header); while a pull is
     * under way it applies when the pull ends.
     */
    public void setContentInset(int contentInset) {
        this.contentInset = contentInset;
        // During a drag the new inset is only stored; the end of the drag springs back to it.
        if (!dragging && pullDistance != contentInset) {
            springBackTo(contentInset);
        }
    }

    public void setScrollEnabled(boolean scrollEnabled) {
        this.scrollEnabled = scrollEnabled;
    }

    public boolean isDragging() {
        return dragging;
    }

    public void setRefreshView(View refreshView) {
        this.refreshView = refreshView;
    }

    public View getRefreshView() {
        return refreshView;
    }

    public void setRefreshing(boolean refreshing) {
        this.refreshing = refreshing;
    }

    public boolean isRefreshing() {
        return refreshing;
    }

    public void setHeaderViewOrgHeight(int headerViewOrgHeight) {
        this.headerViewOrgHeight = headerViewOrgHeight;
    }

    /**
     * The header is expanded while the user pulls it out.
     */
    public boolean isHeaderExpanded() {
        // The same flag as isDragging, so it is true only during an active pull.
        return dragging;
    }
}
