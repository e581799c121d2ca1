/*
 * Adds shared scroll tracking, touch interception and layout queries to a
 * PageContainerRecyclerView. At attach it installs one scroll listener and one touch interceptor
 * of its own. These fan scroll events out to the registered listeners and ask the registered
 * interceptors in turn whether to take a touch, while also keeping a running vertical scroll
 * total. Listener lists are created on first add and emptied at detach, so registrations must be
 * repeated after a reattach. The position queries shift linear layout manager positions so they
 * leave out the container's header views, and return section layout manager results unchanged.
 */
package com.dianping.shield.component.widgets.container.cover;

import android.content.Context;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.View;

import com.dianping.agentsdk.sectionrecycler.layoutmanager.LinearLayoutManagerWithSmoothOffset;
import com.dianping.shield.component.touch.TouchInterceptor;
import com.dianping.shield.component.widgets.PageContainerRecyclerView;
import com.dianping.shield.sectionrecycler.SectionLayoutManager;

import java.util.ArrayList;
import java.util.List;

public class RecyclerScrollHandler extends ViewContainerHolder<PageContainerRecyclerView> {

    private List<RecyclerView.OnScrollListener> scrollListeners;
    /**
     * Held so onAttached can pass it to setExtraTouchListener when it was set before attach.
     */
    private View.OnTouchListener touchListener;
    private List<TouchInterceptor> touchInterceptors;
    /**
     * False by default, so attaching removes the item animator unless setItemAnimatorEnabled(true)
     * came first.
     */
    private boolean animatorEnabled;

    /**
     * Running sum of each onScrolled dy since this handler was created: scrolling 30 then -10
     * gives 20. Nothing here resets it, not even onDetached.
     */
    private int scrolledDistance = 0;

    private RecyclerView.OnScrollListener scrollTracker = new RecyclerView.OnScrollListener() {
        @Override
        public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
            if (scrollListeners != null) {
                for (RecyclerView.OnScrollListener listener : scrollListeners) {
                    if (listener != null) {
                        listener.onScrollStateChanged(recyclerView, newState);
                    }
                }
            }
        }

        @Override
        public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
            scrolledDistance += dy;
            if (scrollListeners != null) {
                for (RecyclerView.OnScrollListener listener : scrollListeners) {
                    if (listener != null) {
                        listener.onScrolled(recyclerView, dx, dy);
                    }
                }
            }
        }
    };

    /**
     * Interceptors are asked in the order they were added, and the first one returning true wins;
     * the rest are not consulted for that event.
     */
    private TouchInterceptor touchDispatcher = new TouchInterceptor() {
        @Override
        public boolean intercept(MotionEvent event) {
            if (touchInterceptors != null) {
                for (TouchInterceptor interceptor : touchInterceptors) {
                    if (interceptor.intercept(event)) {
                        return true;
                    }
                }
            }
            // With no interceptors, or when all decline, the touch is not intercepted.
            return false;
        }
    };

    public RecyclerScrollHandler(Context context) {
        super(context);
    }

    @Override
    public void onAttached() {
        if (getContainer() != null) {
            getContainer().setOnInterceptTouchListener(touchDispatcher);
            getContainer().addOnScrollListener(scrollTracker);

            if (touchListener != null) {
                getContainer().setExtraTouchListener(touchListener);
            }
            // When enabled, the container's current animator is left as it is; only
            // setItemAnimatorEnabled creates a new DefaultItemAnimator.
            if (!animatorEnabled) {
                getContainer().setItemAnimator(null);
            }
        }

    }

    @Override
    public void onDetached() {
        if (scrollTracker != null && getContainer() != null) {
            // The touch dispatcher stays on the container, but once its list is cleared below it
            // declines every event.
            getContainer().removeOnScrollListener(scrollTracker);
        }
        if (scrollListeners != null) {
            scrollListeners.clear();
        }
        if (touchInterceptors != null) {
            touchInterceptors.clear();
        }
    }

    public void addOnScrollListener(RecyclerView.OnScrollListener l) {
        if (scrollListeners == null) {
            scrollListeners = new ArrayList<>();
        }
        // Duplicates are kept, so a listener added twice is called twice per event, and each
        // remove call takes out one entry.
        scrollListeners.add(l);
    }

    public void removeOnScrollListener(RecyclerView.OnScrollListener l) {
        if (scrollListeners != null) {
            scrollListeners.remove(l);
        }
    }

    public int getScrolledDistance() {
        return scrolledDistance;
    }

    public void scrollToPosition(int ticks) {
        if (getContainer() != null) {
            getContainer().scrollToPosition(ticks);
        }
    }

    public void smoothScrollToPosition(int pos) {
        if (getContainer() != null) {
            getContainer().smoothScrollToPosition(pos);
        }
    }

    public void setDescendantFocusability(int descendantFocusability) {
        if (getContainer() != null) {
            getContainer().setDescendantFocusability(descendantFocusability);
        }
    }

    public void setItemAnimatorEnabled(boolean enableItemAnimator) {
        this.animatorEnabled = enableItemAnimator;
        if (getContainer() != null) {
            // Passing true always installs a fresh DefaultItemAnimator, replacing any animator set
            // elsewhere.
            getContainer().setItemAnimator(enableItemAnimator ? new DefaultItemAnimator() : null);
        }
    }

    public void addItemDecoration(RecyclerView.ItemDecoration item) {
        if (getContainer() != null) {
            getContainer().addItemDecoration(item);
        }
    }

    public int getScrollState() {
        if (getContainer() != null) {
            return getContainer().getScrollState();
        }
        // 0 equals RecyclerView.SCROLL_STATE_IDLE, so a missing container reads as idle.
        return 0;
    }

    public void setTouchListener(View.OnTouchListener listener) {
        this.touchListener = listener;
        if (getContainer() != null) {
            getContainer().setExtraTouchListener(listener);
        }
    }

    public void addTouchInterceptor(TouchInterceptor interceptor) {
        if (touchInterceptors == null) {
            touchInterceptors = new ArrayList<>();
        }
        // Interceptors leave this list only when onDetached clears it.
        touchInterceptors.add(interceptor);
    }
//    ------------------layoutInfo------------------

    public int findFirstVisibleItemPosition() {
        int headerCount = 0;
        if (getContainer() != null) {
            headerCount = getContainer().getHeaderCounts();
        }
        int firstVisiblePosition = 0;
        if (getContainer().getLayoutManager() instanceof LinearLayoutManagerWithSmoothOffset) {
            firstVisiblePosition = ((LinearLayoutManagerWithSmoothOffset) getContainer().getLayoutManager()).findFirstVisibleItemPosition();
            // Only positive positions are shifted: with 2 headers, 5 becomes 3, 1 becomes -1, and
            // 0 stays 0.
            if (firstVisiblePosition > 0)
                firstVisiblePosition -= headerCount;
        } else if (getContainer().getLayoutManager() instanceof LinearLayoutManager) {
            firstVisiblePosition = ((LinearLayoutManager) getContainer().getLayoutManager()).findFirstVisibleItemPosition();
            if (firstVisiblePosition > 0)
                firstVisiblePosition -= headerCount;
        } else if (getContainer().getLayoutManager() instanceof SectionLayoutManager) {
            // Section layout manager positions are returned without any header shift.
            firstVisiblePosition = ((SectionLayoutManager) getContainer().getLayoutManager()).findFirstVisiblePosition(false);
        }
        // Stays 0 when the layout manager matches none of the three types.
        return firstVisiblePosition;
    }

    public int findFirstCompletelyVisibleItemPosition() {
        int headerCount = 0;
        if (getContainer() != null) {
            headerCount = getContainer().getHeaderCounts();
        }
        int firstCompletelyVisiblePosition = 0;
        if (getContainer().getLayoutManager() instanceof LinearLayoutManagerWithSmoothOffset) {
            firstCompletelyVisiblePosition = ((LinearLayoutManagerWithSmoothOffset) getContainer().getLayoutManager()).findFirstCompletelyVisibleItemPosition();
            if (firstCompletelyVisiblePosition > 0)
                firstCompletelyVisiblePosition -= headerCount;
        } else if (getContainer().getLayoutManager() instanceof LinearLayoutManager) {
            firstCompletelyVisiblePosition = ((LinearLayoutManager) getContainer().getLayoutManager()).findFirstCompletelyVisibleItemPosition();
            if (firstCompletelyVisiblePosition > 0)
                firstCompletelyVisiblePosition -= headerCount;
        } else if (getContainer().getLayoutManager() instanceof SectionLayoutManager) {
            firstCompletelyVisiblePosition = ((SectionLayoutManager) getContainer().getLayoutManager()).findFirstVisiblePosition(true);
        }
        return firstCompletelyVisiblePosition;
    }

    public int findLastVisibleItemPosition() {
        int headerCount = 0;
        if (getContainer() != null) {
            headerCount = getContainer().getHeaderCounts();
        }
        int lastVisiblePosition = 0;
        if (getContainer().getLayoutManager() instanceof LinearLayoutManagerWithSmoothOffset) {
            // Here the header count is subtracted with no positive check: with 2 headers, 7
            // becomes 5.
            lastVisiblePosition = ((LinearLayoutManagerWithSmoothOffset) getContainer().getLayoutManager()).findLastVisibleItemPosition() - headerCount;
        } else if (getContainer().getLayoutManager() instanceof LinearLayoutManager) {
            lastVisiblePosition = ((LinearLayoutManager) getContainer().getLayoutManager()).findLastVisibleItemPosition() - headerCount;
        } else if (getContainer().getLayoutManager() instanceof SectionLayoutManager) {
            lastVisiblePosition = ((SectionLayoutManager) getContainer().getLayoutManager()).findLastVisiblePosition(false);
        }
        return lastVisiblePosition;
    }

    public int findLastCompletelyVisibleItemPosition() {
        int headerCount = 0;
        if (getContainer() != null) {
            headerCount = getContainer().getHeaderCounts();
        }
        int lastCompletelyVisiblePosition = 0;
        if (getContainer().getLayoutManager() instanceof LinearLayoutManagerWithSmoothOffset) {
            lastCompletelyVisiblePosition = ((LinearLayoutManagerWithSmoothOffset) getContainer().getLayoutManager()).findLastCompletelyVisibleItemPosition() - headerCount;
        } else if (getContainer().getLayoutManager() instanceof LinearLayoutManager) {
            lastCompletelyVisiblePosition = ((LinearLayoutManager) getContainer().getLayoutManager()).findLastCompletelyVisibleItemPosition() - headerCount;
        } else if (getContainer().getLayoutManager() instanceof SectionLayoutManager) {
            // true asks the section layout manager for fully visible positions, where false asks
            // for partly visible ones.
            lastCompletelyVisiblePosition = ((SectionLayoutManager) getContainer().getLayoutManager()).findLastVisiblePosition(true);
        }
        return lastCompletelyVisiblePosition;
    }

    public int getVisibleChildCount() {
        int childCount = 0;
        // Only a SectionLayoutManager yields a count here; any other layout manager gives 0.
        if (getContainer().getLayoutManager() != null) {
            int headerCount = 0;
            if (getContainer() != null) {
                headerCount = getContainer().getHeaderCounts();
            }
            if (getContainer().getLayoutManager() instanceof SectionLayoutManager) {
                // header views are only excluded while the first position is shown
                if (((SectionLayoutManager) getContainer().getLayoutManager()).findFirstVisiblePosition(false) == 0) {
                    // With 10 children and 2 headers this gives 8; fewer children than headers is
                    // clamped to 0.
                    childCount = getContainer().getLayoutManager().getChildCount() - headerCount;
                    if (childCount < 0)
                        childCount = 0;
                } else {
                    childCount = getContainer().getLayoutManager().getChildCount();
                }

            }
        }
        return childCount;
    }

    public View getVisibleChildAt(int position) {
        View view = null;
        if (getContainer().getLayoutManager() == null) {
            view = null;
        } else {
            int headerCount = 0;
            if (getContainer() != null) {
                headerCount = getContainer().getHeaderCounts();
            }
            // The index is shifted past the headers only while the first position is shown, the same
            // rule getVisibleChildCount uses for a SectionLayoutManager.
            if (getContainer().getLayoutManager() instanceof SectionLayoutManager
                    && ((SectionLayoutManager) getContainer().getLayoutManager()).findFirstVisiblePosition(false) != 0) {
                headerCount = 0;
            }
            // For a non-section layout manager the headers are always skipped: with 2 headers,
            // index 0 returns child 2.
            view = getContainer().getLayoutManager().getChildAt(position + headerCount);
        }
        return view;
    }
}
