/*
 * A vertical layout with a loading header above a content view built by the subclass. Negative top
 * padding keeps the header above the top edge, and scrolling the container to a negative y reveals
 * it. A downward drag is intercepted once the subclass reports the content at its start. The drag
 * scrolls the header by half the finger distance, and the state switches between PULL_TO_REFRESH
 * and RELEASE_TO_REFRESH by how much of the header shows. Releasing in RELEASE_TO_REFRESH enters
 * REFRESHING: the header animates, stays open and the listener is called. onRefreshComplete
 * scrolls back to RESET. The touch code handles pulls from the start only.
 */
package com.dianping.titans.pulltorefresh;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.LinearLayout;

/**
 * A container whose content can be pulled down past its top to show the header and start a
 * refresh. The header sits above the content and is revealed by scrolling the container up.
 */
public abstract class PullToRefreshBase<T extends View> extends LinearLayout {

    /**
     * The finger distance is divided by this: a 200px drag scrolls the header 100px.
     */
    private static final float FRICTION = 2.0f;

    public enum Mode {
        DISABLED, PULL_FROM_START, PULL_FROM_END, BOTH;

        /**
         * Every mode except DISABLED permits pulling.
         */
        public boolean permitsPullToRefresh() {
            return this != DISABLED;
        }

        public boolean showHeaderLoadingLayout() {
            return this == PULL_FROM_START || this == BOTH;
        }

        public boolean showFooterLoadingLayout() {
            return this == PULL_FROM_END || this == BOTH;
        }
    }

    public enum State {
        RESET, PULL_TO_REFRESH, RELEASE_TO_REFRESH, REFRESHING, MANUAL_REFRESHING, OVERSCROLLING
    }

    public enum Orientation {
        VERTICAL, HORIZONTAL
    }

    public interface OnRefreshListener<V extends View> {
        void onRefresh(PullToRefreshBase<V> refreshView);
    }

    private Mode mode = Mode.PULL_FROM_START;
    private State state = State.RESET;
    private T refreshableView;
    private LoadingLayout headerLayout;
    private OnRefreshListener<T> onRefreshListener;
    /**
     * Distance the finger must move before a pull counts as a drag rather than a tap.
     */
    private final int touchSlop;
    /**
     * initialY is the y at ACTION_DOWN; lastY is the latest y, and the pull distance is measured
     * between them.
     */
    private float initialY;
    private float lastY;
    /**
     * Set by onInterceptTouchEvent once a pull passes the slop; onTouchEvent moves the header only
     * while this is true.
     */
    private boolean beingDragged;

    public PullToRefreshBase(Context context) {
        this(context, null);
    }

    public PullToRefreshBase(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
        // The header is added before the content, so it sits above it in the vertical layout.
        headerLayout = createLoadingLayout(context, Mode.PULL_FROM_START);
        addView(headerLayout, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
        refreshableView = createRefreshableView(context, attrs);
        addView(refreshableView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
    }

    protected abstract T createRefreshableView(Context context, AttributeSet attrs);

    public abstract Orientation getPullToRefreshScrollDirection();

    protected abstract boolean isReadyForPullStart();

    protected abstract boolean isReadyForPullEnd();

    protected LoadingLayout createLoadingLayout(Context context, Mode mode) {
        return new LoadingLayout(context, mode);
    }

    public final T getRefreshableView() {
        return refreshableView;
    }

    protected final LoadingLayout getHeaderLayout() {
        return headerLayout;
    }

    public final void setOnRefreshListener(OnRefreshListener<T> listener) {
        onRefreshListener = listener;
    }

    public final Mode getMode() {
        return mode;
    }

    public final void setMode(Mode mode) {
        this.mode = mode;
    }

    public final State getState() {
        return state;
    }

    public final boolean isPullToRefreshEnabled() {
        return mode.permitsPullToRefresh();
    }

    public final boolean isRefreshing() {
        // Both refreshing states count, so touches are ignored while refreshing and setRefreshing
        // and onRefreshComplete each act only once per refresh.
        return state == State.REFRESHING || state == State.MANUAL_REFRESHING;
    }

    /**
     * Shows the header as refreshing and tells the listener.
     */
    public final void setRefreshing(boolean doScroll) {
        // When already refreshing, nothing happens, so the listener is not called a second time.
        if (!isRefreshing()) {
            setState(State.MANUAL_REFRESHING);
        }
    }

    public final void onRefreshComplete() {
        if (isRefreshing()) {
            setState(State.RESET);
        }
    }

    /**
     * The state is stored before the side effects. Every entry into REFRESHING or
     * MANUAL_REFRESHING calls the listener again, so callers check isRefreshing first, as
     * setRefreshing does. Other states only record the value.
     */
    final void setState(State state) {
        this.state = state;
        switch (state) {
            case RESET:
                headerLayout.stopAnimation();
                setHeaderScroll(0);
                break;
            case REFRESHING:
            case MANUAL_REFRESHING:
                headerLayout.startAnimation();
                // A scroll of minus the header's content size shows the whole header content while
                // the refresh runs.
                setHeaderScroll(-getHeaderSize());
                if (onRefreshListener != null) {
                    onRefreshListener.onRefresh(this);
                }
                break;
            default:
                break;
        }
    }

    /**
     * Scrolls the container; a negative value reveals that much of the header.
     */
    protected final void setHeaderScroll(int value) {
        // Clamped to plus or minus the header height: with height 300, a value of -450 scrolls to
        // -300.
        int max = headerLayout.getHeight();
        scrollTo(0, Math.max(-max, Math.min(max, value)));
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        // The header takes up to half the height and is kept above the top edge.
        headerLayout.setHeight(h / 2);
        setPadding(0, -(h / 2), 0, 0);
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent event) {
        // Nothing is intercepted while disabled or refreshing, so the content gets every touch.
        if (!isPullToRefreshEnabled() || isRefreshing()) {
            return false;
        }
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                beingDragged = false;
                initialY = lastY = event.getY();
                break;
            case MotionEvent.ACTION_MOVE:
                // Only a downward move beyond the slop, with the content at its start, begins a
                // drag; upward moves stay with the content.
                if (isReadyForPullStart() && event.getY() - initialY > touchSlop) {
                    lastY = event.getY();
                    beingDragged = true;
                }
                break;
            default:
                break;
        }
        // Returning true takes the rest of the gesture away from the content and sends it to
        // onTouchEvent.
        return beingDragged;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (!isPullToRefreshEnabled() || isRefreshing()) {
            return false;
        }
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                initialY = lastY = event.getY();
                // The gesture is claimed on ACTION_DOWN only when the content is at its start, so
                // that later moves reach this view.
                return isReadyForPullStart();
            case MotionEvent.ACTION_MOVE:
                if (beingDragged) {
                    lastY = event.getY();
                    pullEvent();
                    return true;
                }
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                if (beingDragged) {
                    beingDragged = false;
                    // A release past the full header starts a refresh; otherwise the header
                    // scrolls back. Cancel is handled like a release.
                    setState(state == State.RELEASE_TO_REFRESH ? State.REFRESHING : State.RESET);
                    return true;
                }
                break;
            default:
                break;
        }
        return false;
    }

    private void pullEvent() {
        // min(..., 0) keeps only downward pulls. With initialY 100 and lastY 340 the scroll is
        // -240 / 2 = -120.
        int scroll = Math.round(Math.min(initialY - lastY, 0) / FRICTION);
        setHeaderScroll(scroll);
        int size = getHeaderSize();
        // With a header size of 240, a scroll of -120 gives progress 0.5 and PULL_TO_REFRESH; -240
        // or beyond gives RELEASE_TO_REFRESH. The state is assigned directly, so no animation or
        // listener runs during the drag. A zero scroll leaves the state as it was.
        if (scroll != 0 && size > 0) {
            headerLayout.onPullProgress(Math.abs(scroll) / (float) size);
            state = Math.abs(scroll) >= size ? State.RELEASE_TO_REFRESH : State.PULL_TO_REFRESH;
        }
    }

    private int getHeaderSize() {
        // Uses the content size when it is positive, otherwise the header's full height.
        int size = headerLayout.getContentSize();
        return size > 0 ? size : headerLayout.getHeight();
    }
}
