/*
 * A RecyclerView that can pin several views at its top at once. Each addEmptyView call wraps the
 * caller's view in an EmptyView that is returned to the caller. It also creates a hidden
 * StickyContainer in an outside FrameLayout. On scrolls, overscrolls and layouts,
 * updateStickyContainers sorts the containers by their last known adapter position. Each container
 * then decides whether its item should stick, and if so it swaps its content view with an
 * ActualEmptyView placeholder, so the view moves between the list and the pinned container without
 * the list item losing height. The shared state is the containers list, the inherited scrollOffset
 * and the layout manager, which must be set before any update runs.
 */
package com.dianping.voyager.widgets;

import android.content.Context;
import android.graphics.Rect;
import android.support.annotation.Nullable;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import com.dianping.agentsdk.framework.SetTopParams;
import com.dianping.agentsdk.framework.TopViewLayoutChangeListener;
import com.dianping.shield.component.R;
import com.dianping.shield.feature.CellTopFeature;
import com.dianping.shield.feature.SectionTopFeature;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

/**
 * 带吸顶的Container实现.
 */
public class MultipleStickTopRecyclerView extends StickTopRecyclerView {

    /**
     * State for a content view that has moved back into its list item; every container starts in
     * this state.
     */
    public static final int MODE_SECOND = 1;
    /**
     * State for a content view that has moved into the pinned container.
     */
    public static final int MODE_FIRST = 0;


    /**
     * The list is kept in adapter-position order by sortStickyContainers before each update, so
     * getOffsetOf can stack the containers that come above.
     */
    protected ArrayList<StickyContainer> stickyContainers = new ArrayList<>();


    protected LinearLayout.LayoutParams viewLayoutParams;

    public MultipleStickTopRecyclerView(Context context) {
        super(context);
    }

    public MultipleStickTopRecyclerView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * Always a LinearLayoutManager because setLayoutManager forces one; updateState and
     * resolvePosition dereference it without a null check.
     */
    protected LinearLayoutManager layoutManager;

    protected OnScrollChangedListener scrollChangedListener;
    /**
     * Holds no duplicates or nulls; every listener is told about each
     * StickyContainer.setLayoutParams call that carries margin params.
     */
    protected List<TopViewLayoutChangeListener> topViewLayoutChangeListeners = new ArrayList<>();

    @Override
    public boolean overScrollBy(int deltaX, int deltaY, int scrollX, int scrollY, int scrollRangeX, int scrollRangeY, int maxOverScrollX, int maxOverScrollY, boolean isTouchEvent) {
        // Passing 0 as maxOverScrollY keeps vertical overscroll within the scroll range, while
        // horizontal overscroll stays as the caller asked.
        return super.overScrollBy(deltaX, deltaY, scrollX, scrollY, scrollRangeX, scrollRangeY, maxOverScrollX, 0, isTouchEvent);
    }

    @Override
    protected void onOverScrolled(int scrollX, int scrollY, boolean clampedX, boolean clampedY) {
        // Only an unclamped scroll past the top re-evaluates the pinned views, and it does so
        // before the parent handles the overscroll.
        if (scrollY < 0 && !clampedY) {
            updateStickyContainers();
        }
        super.onOverScrolled(scrollX, scrollY, clampedX, clampedY);
    }


    /**
     * Sorting must come first, because each updateState stacks its margin on the containers
     * ordered before it.
     */
    protected void updateStickyContainers() {
        if (!stickyContainers.isEmpty()) {
            sortStickyContainers();
            for (StickyContainer stickyContainer : stickyContainers) {
                stickyContainer.updateState();
            }
        }
    }

    /**
     * Sorts by the cached position field, which resolvePosition updates, so containers never
     * resolved (-1) come first. Null entries sort before all others. Collections.sort is stable,
     * so equal positions keep insertion order. An exception from sorting is swallowed, and updates
     * go on with whatever order the list has.
     */
    protected void sortStickyContainers() {
        try {
            Collections.sort(stickyContainers, new Comparator<StickyContainer>() {
                @Override
                public int compare(StickyContainer lhs, StickyContainer rhs) {
                    int result = 0;
                    if (lhs != null || rhs != null) {
                        if (lhs == null) {
                            result = -1;
                        } else if (rhs == null) {
                            result = 1;
                        } else if (lhs.position < rhs.position) {
                            result = -1;
                        } else if (lhs.position > rhs.position) {
                            result = 1;
                        }
                    }
                    return result;
                }
            });
        } catch (Exception e) {
        }
    }

    @Override
    public void setRecyclerViewScrollChanged(int n) {
        // The offset is stored before updating, because updateState reads it for the hit test and
        // setLayoutParams adds it to margins.
        this.scrollOffset = n;
        updateStickyContainers();
    }


    /**
     * 外部监听全局Scroll变化.
     *
     * @param scrollChangedListener 监听器
     */
    public void setOnScrollChangedListener(OnScrollChangedListener scrollChangedListener) {
        this.scrollChangedListener = scrollChangedListener;
    }


    @Override
    public void setOnTopViewLayoutChangeListener(TopViewLayoutChangeListener topViewLayoutChangeListener) {
        // Adds to the list rather than replacing an earlier listener.
        if (topViewLayoutChangeListener != null && !topViewLayoutChangeListeners.contains(topViewLayoutChangeListener)) {
            topViewLayoutChangeListeners.add(topViewLayoutChangeListener);
        }
    }


    @Override
    public void setLayoutManager(RecyclerView.LayoutManager layout) {
        // Any other layout manager type is discarded and replaced with a default
        // LinearLayoutManager, which is vertical.
        if (layout instanceof LinearLayoutManager) {
            layoutManager = (LinearLayoutManager) layout;
        } else {
            layoutManager = new LinearLayoutManager(getContext());
        }
        super.setLayoutManager(layoutManager);
    }


    /**
     * 外部监听滚动事件
     */
    public interface OnScrollChangedListener {
        void onScrollChanged(int l, int t, int oldl, int oldt);
    }


    /**
     * 外部监听topEmptyView滚动事件
     */
    public interface OnTopViewScrollListener {
        void onTopViewScrolled(int pos, int state, int dy);
    }


    @Override
    public EmptyView addEmptyView(final FrameLayout container, final View topView, final SetTopParams setTopViewParams) {
        // With no features and index -1, shouldStick is always false, so this container stays
        // hidden.
        return addEmptyView(null, null, -1, container, topView, setTopViewParams);
    }

    /**
     * 带Cell的holder
     */
    public EmptyView addEmptyView(final CellTopFeature feature, int adapterPosition, FrameLayout container, final View topView, final SetTopParams setTopViewParams) {
        return addEmptyView(feature, null, adapterPosition, container, topView, setTopViewParams);
    }

    /**
     * 带Section的holder
     */
    public EmptyView addEmptyView(final SectionTopFeature sectionTopFeature, int adapterPosition, FrameLayout container, final View topView, final SetTopParams setTopViewParams) {
        return addEmptyView(null, sectionTopFeature, adapterPosition, container, topView, setTopViewParams);
    }

    /**
     * 带Cell和Section的holder
     */
    public EmptyView addEmptyView(final CellTopFeature feature, final SectionTopFeature sectionTopFeature, final int index, final FrameLayout container, final View topView, final SetTopParams setTopViewParams) {

        // Null params mean a zero extra offset.
        final int setTopViewOffset = setTopViewParams != null ? setTopViewParams.offset : 0;

        final StickyContainer stickyContainer = new StickyContainer(getContext());

        final EmptyView topEmptyView = new EmptyView(getContext());
        topEmptyView.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        topEmptyView.setBackgroundResource(R.color.shieldc_transparent);

        // This field is overwritten on every call. updateState re-adds each content view with the
        // params it was first added with.
        viewLayoutParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        // LinearLayout params already on the view are reused as the same object. Other param types
        // only pass on width and height, so their margins are dropped.
        if (topView.getLayoutParams() instanceof LinearLayout.LayoutParams) {
            viewLayoutParams = (LinearLayout.LayoutParams) topView.getLayoutParams();
        } else if (topView.getLayoutParams() != null) {
            viewLayoutParams.width = topView.getLayoutParams().width;
            viewLayoutParams.height = topView.getLayoutParams().height;
        }
        // The content starts inside the list-side EmptyView, which matches the initial MODE_SECOND
        // state.
        topEmptyView.addView(topView, viewLayoutParams);
        topEmptyView.setOrientation(LinearLayout.VERTICAL);

        final ActualEmptyView actualEmptyView = new ActualEmptyView(getContext());
        actualEmptyView.setBackgroundResource(R.color.shieldc_transparent);
        // The placeholder starts in the container, always on the opposite side from the content
        // view.
        stickyContainer.addView(actualEmptyView, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        stickyContainer.setOrientation(LinearLayout.VERTICAL);
        stickyContainer.setContentView(topView);
        stickyContainer.setEmptyView(topEmptyView);
        stickyContainer.setActualEmptyView(actualEmptyView);
        stickyContainer.offset = setTopViewOffset;
        // Hidden until updateState decides that the item should stick.
        stickyContainer.setVisibility(GONE);
        // The features are held weakly; once one is collected, shouldStick treats that branch as
        // false.
        if (sectionTopFeature != null) {
            stickyContainer.sectionFeature = new WeakReference<SectionTopFeature>(sectionTopFeature);
        }
        if (feature != null) {
            stickyContainer.cellFeature = new WeakReference<CellTopFeature>(feature);
        }
        stickyContainer.index = index;
        stickyContainers.add(stickyContainer);

        FrameLayout.LayoutParams containerLayoutParams = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        // Appended as the last child, so it draws above the container's earlier children.
        container.addView(stickyContainer, container.getChildCount(), containerLayoutParams);
        // Fires this tree's global layout listeners right away.
        stickyContainer.getViewTreeObserver().dispatchOnGlobalLayout();

        topEmptyView.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                // One-shot: it waits until the EmptyView is a direct child of this RecyclerView,
                // then removes itself. Example: two earlier containers with offsets 0 and 0 and
                // visible content heights 40 and 60, plus an own offset of 10, give a topMargin of
                // 110.
                if (topEmptyView.getParent() == MultipleStickTopRecyclerView.this) {
                    ViewGroup.MarginLayoutParams containerLayoutParams = stickyContainer.getMarginParams();
                    sortStickyContainers();
                    int offset = getOffsetOf(stickyContainer);
                    containerLayoutParams.topMargin = offset + stickyContainer.offset;
                    // Re-applies the container's own params through the overridden
                    // setLayoutParams, which adds scrollOffset and notifies the listeners.
                    stickyContainer.setLayoutParams(stickyContainer.getLayoutParams());
                    topEmptyView.getViewTreeObserver().removeGlobalOnLayoutListener(this);
                }
            }
        });

        //每次layout后都重新判断一次吸顶状态
        topEmptyView.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                // This listener is never removed; it updates only while the EmptyView is attached
                // as a RecyclerView item.
                if (topEmptyView.getLayoutParams() instanceof RecyclerView.LayoutParams) {
                    updateStickyContainers();
                }
            }
        });
        return topEmptyView;
    }


    /**
     * 给container加一个holder，加的 holder 会被放入 container.
     *
     * @param container 容器
     * @param topView   holder 里的内容
     */
    @Override
    public EmptyView addEmptyView(final FrameLayout container, final View topView) {
        // Null params make the offset 0 and the index -1, so this holder never sticks.
        return addEmptyView(container, topView, null);

    }


    /**
     * 改变 topView 的偏移量
     *
     * @param topView 顶部需要改变的view
     * @param offset  偏移量
     */
    @Override
    public void updateTopViewOffset(final View topView, final SetTopParams offset) {
        // Only the stored offset changes; a container that is already pinned keeps its margin
        // until it unsticks and sticks again. Matching is by identity across every container.
        if (!stickyContainers.isEmpty()) {
            for (StickyContainer stickyContainer : stickyContainers) {
                if (stickyContainer.contentView == topView) {
                    stickyContainer.offset = offset.offset;
                }
            }
        }
    }


    @Override
    public boolean containsTopView(View view) {
        boolean result = false;
        // Compares by identity, not equals.
        for (StickyContainer stickyContainer : stickyContainers) {
            if (view == stickyContainer.contentView) {
                result = true;
                break;
            }
        }
        return result;
    }


    /**
     * 获取排在当前stickyContainer之前的所有stickyContainer的偏移量之和，不在列表中时为0.
     *
     * @param stickyContainer 当前stickyContainer
     * @return offset
     */
    protected int getOffsetOf(StickyContainer stickyContainer) {
        // Walks the sorted list and adds each earlier container's offset plus its content's
        // measured height, where GONE content counts as 0 but its offset still counts. Example:
        // predecessors (offset 5, height 30) and (offset 0, GONE) give 35. A container that is not
        // in the list gives 0.
        int offset = 0;
        if (stickyContainer != null && !stickyContainers.isEmpty()) {
            for (StickyContainer headerView_ : stickyContainers) {
                if (headerView_ == stickyContainer) {
                    return offset;
                } else {
                    int height = 0;
                    if (headerView_ != null && headerView_.contentView != null && headerView_.contentView.getVisibility() != GONE) {
                        height = headerView_.contentView.getMeasuredHeight();
                    }
                    offset += (headerView_.offset + height);
                }
            }
            return 0;
        } else {
            return offset;
        }
    }


    @Override
    protected void onDetachedFromWindow() {
        // Any exception from the parent's detach handling is swallowed, so detaching never
        // propagates it.
        try {
            super.onDetachedFromWindow();
        } catch (Exception e) {
        }
    }


    /**
     * 自定义 topView 容器
     */
    private class StickyContainer extends LinearLayout {
        /**
         * The caller's view, moved between emptyView and this container as the sticky state
         * changes.
         */
        private View contentView;
        private EmptyView emptyView;
        private ActualEmptyView actualEmptyView;
        private WeakReference<CellTopFeature> cellFeature;
        private WeakReference<SectionTopFeature> sectionFeature;
        /**
         * Passed to the feature callbacks to ask whether this item is a top view; negative values
         * never stick.
         */
        private int index;
        /**
         * Starts as MODE_SECOND, because the content begins inside the list item.
         */
        private Integer stickyState = MODE_SECOND;
        /**
         * Last known adapter position, -1 until resolved; a NO_POSITION lookup leaves the previous
         * value in place.
         */
        private int position = -1;
        /**
         * Last content height seen in onMeasure, so the placeholder is resized only when that
         * height changes.
         */
        private int measuredHeight = 0;
        /**
         * Extra top margin from SetTopParams, added both to this container's margin and to the
         * stack of containers below it.
         */
        private int offset = 0;

        public StickyContainer(Context context, AttributeSet attrs) {
            super(context, attrs);
            setBackgroundResource(R.color.shieldc_transparent);
        }

        public StickyContainer(Context context) {
            this(context, null);
        }

        public int resolvePosition() {
            // Looks up a position only while the EmptyView is a RecyclerView child, and caches it
            // for sorting.
            if (emptyView != null && emptyView.getLayoutParams() instanceof RecyclerView.LayoutParams) {
                int temPos = layoutManager.getPosition(emptyView);
                if (temPos != RecyclerView.NO_POSITION) {
                    position = temPos;
                }
            }
            return position;
        }

        public int getAdapterPosition() {
            int adapterPosition = RecyclerView.NO_POSITION;
            // Unlike resolvePosition, this caches nothing and returns NO_POSITION when the
            // EmptyView is detached or unplaced.
            if (emptyView != null && emptyView.getLayoutParams() instanceof RecyclerView.LayoutParams) {
                adapterPosition = layoutManager.getPosition(emptyView);
            }
            return adapterPosition;
        }

        public void setState(int state) {
            if (stickyState != state) {
                stickyState = state;
            }
        }

        public void setContentView(View contentView) {
            this.contentView = contentView;
        }

        public void setEmptyView(EmptyView emptyView) {
            this.emptyView = emptyView;
        }

        public void setActualEmptyView(ActualEmptyView actualEmptyView) {
            this.actualEmptyView = actualEmptyView;
        }

        /**
         * 当前stickyContainer是否需要吸顶
         */
        protected boolean shouldStick() {
            // The && operators bind tighter than ||, so either a live cell feature that reports a
            // cell or header top, or a live section feature that reports a top view, makes the
            // item stick.
            return cellFeature != null && cellFeature.get() != null && index >= 0 && (cellFeature.get().isCellTop(index) || cellFeature.get().isHeaderTopView(index))
                    || sectionFeature != null && sectionFeature.get() != null && index >= 0 && sectionFeature.get().isTopView(index);
        }

        /**
         * 吸顶的核心方法
         */
        public void updateState() {
            // A detached EmptyView or one without RecyclerView params hides the container;
            // stickyState and the content's parent are left as they are.
            if (emptyView == null || !(emptyView.getLayoutParams() instanceof RecyclerView.LayoutParams)) {
                setVisibility(GONE);
            } else {
                if (!shouldStick()) {
                    setVisibility(GONE);
                } else {
                    boolean isShouldStick = false;

                    int stickyContainerOffset = getOffsetOf(this);                  //获取排在前面的stickyContainer的偏移量
                    int rangeOffset = offset + stickyContainerOffset;               //加上自身的偏移量


                    // If the first visible item comes after this item, the item has scrolled fully
                    // off the top. Example: first visible 5 and position 3 means it sticks. This
                    // call also refreshes the cached position used for sorting.
                    if (layoutManager.findFirstVisibleItemPosition() > resolvePosition()) {
                        isShouldStick = true;
                    } else if (rangeOffset >= 0) {
                        Rect rect = new Rect();
                        emptyView.getHitRect(rect);
                        // Example: rangeOffset 100, hit rect top 90 and scrollOffset 0 give 90 <=
                        // 100, so it sticks. A zero-size rect never sticks through this branch.
                        if (rect.height() > 0 && rect.width() > 0 && rect.top + scrollOffset <= rangeOffset) {
                            isShouldStick = true;
                        }
                    }
                    // Unstick: listeners are notified with MODE_SECOND first, then the content
                    // returns to the list item and the placeholder returns to the container. Each
                    // view is removed before it is re-added, because a view cannot have two
                    // parents.
                    if (!isShouldStick && stickyState == MODE_FIRST) {
                        setState(MODE_SECOND);
                        setLayoutParams(getLayoutParams());
                        if (contentView.getParent() != emptyView) {
                            removeView(contentView);
                            emptyView.addView(contentView, contentView.getLayoutParams());
                            emptyView.removeView(actualEmptyView);
                            addView(actualEmptyView);
                        }
                        setVisibility(GONE);
                    } else if (isShouldStick && stickyState == MODE_SECOND) {
                        setState(MODE_FIRST);
                        ViewGroup.MarginLayoutParams containerLayoutParams = getMarginParams();
                        containerLayoutParams.topMargin = rangeOffset;
                        int savedScrollOffset = scrollOffset;
                        scrollOffset = 0;
                        setLayoutParams(getLayoutParams());
                        scrollOffset = savedScrollOffset;
                        if (contentView.getParent() == emptyView) {
                            emptyView.removeView(contentView);
                            removeView(actualEmptyView);
                            emptyView.addView(actualEmptyView);
                            addView(contentView, contentView.getLayoutParams());
                        }
                        setVisibility(VISIBLE);
                    }
                }
            }
        }

        @Override
        public void setLayoutParams(ViewGroup.LayoutParams params) {
            // The scrollOffset is added in place to the given params object, so re-applying the
            // same object adds it again. Listeners see the adjusted params before the parent
            // applies them.
            if (params instanceof MarginLayoutParams) {
                MarginLayoutParams p = (MarginLayoutParams) params;
                p.topMargin += scrollOffset;
                if (topViewLayoutChangeListeners.size() > 0) {
                    for (int i = 0; i < topViewLayoutChangeListeners.size(); i++) {
                        topViewLayoutChangeListeners.get(i).onTopViewLayoutChanged(contentView, resolvePosition(), stickyState, p);
                    }
                }
            }
            super.setLayoutParams(params);
        }

        /**
         * Casts without checking; the container gets FrameLayout params when it is added, and
         * those are margin params. Returns null before any params are set.
         */
        public MarginLayoutParams getMarginParams() {
            MarginLayoutParams params = null;
            if (getLayoutParams() != null) {
                params = (MarginLayoutParams) getLayoutParams();
            }
            return params;
        }

        /**
         * 重写onMeasure, 使得内部的ActualEmptyView的高度和contentView的高度相等.
         */
        @Override
        protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
            super.onMeasure(widthMeasureSpec, heightMeasureSpec);

            // Reads the content's measured height wherever the content currently sits. Example:
            // content that grows to 120 sets the placeholder's height to 120 and measures it at
            // exactly 120, so whichever parent holds the placeholder matches the content.
            if (measuredHeight != contentView.getMeasuredHeight()) {
                measuredHeight = contentView.getMeasuredHeight();

                if (measuredHeight != actualEmptyView.getMeasuredHeight()) {
                    ViewGroup.LayoutParams lp;
                    if (actualEmptyView.getLayoutParams() == null) {
                        lp = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, measuredHeight);
                    } else {
                        lp = actualEmptyView.getLayoutParams();
                        lp.height = measuredHeight;
                    }
                    actualEmptyView.setLayoutParams(lp);
                    int childHeightSpec = MeasureSpec.makeMeasureSpec(lp.height, MeasureSpec.EXACTLY);


                    actualEmptyView.measure(actualEmptyView.getMeasuredWidthAndState(), childHeightSpec);
                }
            }
        }
    }


    /**
     * Draws nothing; a blank spacer whose height StickyContainer.onMeasure keeps equal to the
     * content view's height.
     */
    public static class ActualEmptyView extends View {

        public ActualEmptyView(Context context) {
            this(context, null);
        }

        public ActualEmptyView(Context context, AttributeSet attrs) {
            super(context, attrs);
        }

        @Override
        protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
            super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        }

        @Override
        protected void onAttachedToWindow() {
            super.onAttachedToWindow();
        }
    }


    /**
     * The vertical holder placed in the list, holding either the content view or the placeholder;
     * its overrides only call the parent.
     */
    public static class EmptyView extends LinearLayout {

        public EmptyView(Context context) {
            this(context, null);
        }

        public EmptyView(Context context, AttributeSet attrs) {
            super(context, attrs);
        }

        @Override
        protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
            super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        }

        @Override
        protected void onAttachedToWindow() {
            super.onAttachedToWindow();
        }
    }

}
