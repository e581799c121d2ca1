/*
 * Adapts page-level settings and listener registrations to the container it is attached to, which
 * is either a GCPullToRefreshRecyclerView wrapping a PageContainerRecyclerView or a bare
 * PageContainerRecyclerView. Most setters store a value in a field and, when the container already
 * has the matching type, push it at once; onAttached replays the stored values so calls made
 * before attach are not lost. First-item scroll and content-offset events from the recycler are
 * fanned out to lists of listeners, and first-item events also reach the title bar. In the wrapped
 * case onAttached wires only scroll-changed, pull-state, first-item and content-offset events,
 * while pull mode, inset, header view, item and damping listeners reach only a bare
 * PageContainerRecyclerView. The auto offset goes to the held layout manager, not to the
 * container.
 */
package com.dianping.shield.component.widgets.container.cover;

import android.content.Context;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;

import com.dianping.agentsdk.pagecontainer.AutoOffsetHolder;
import com.dianping.agentsdk.pagecontainer.FirstItemScrollListener;
import com.dianping.shield.component.widgets.PageContainerRecyclerView;
import com.dianping.shield.component.widgets.ScDampingEmptyHeaderView;
import com.dianping.shield.component.widgets.ScTitleBar;
import com.dianping.shield.component.widgets.container.CommonPageContainer;
import com.dianping.shield.component.widgets.container.PageContainerApi;
import com.dianping.shield.layoutmanager.TopLinearLayoutManager;
import com.dianping.voyager.widgets.container.GCPullToRefreshRecyclerView;

import java.util.ArrayList;
import java.util.List;

public class PageContainerHandler extends ViewContainerHolder<ViewGroup> implements AutoOffsetHolder, PageContainerApi {

    /**
     * Created on first add and emptied by onDetached, so first-item listeners must be added again
     * after a reattach.
     */
    private List<FirstItemScrollListener> scrollListeners;
    /**
     * Last value given to setHeaderOffset; it is replayed at attach only when nonzero.
     */
    private int contentInset;

    /**
     * Only stored and read for the auto offset; nothing here installs it on the container.
     */
    private RecyclerView.LayoutManager layoutManager;
    /**
     * The view from addHeaderView; onAttached passes it on even when it is null.
     */
    private View refreshView;
    /**
     * At attach 0 counts as unset, so a color value of 0 is applied only by a direct
     * setBackgroundColor call while a cover view exists.
     */
    private int backgroundColor;
    /**
     * Default before any setPullToRefreshMode call; with it, attach leaves the pull extra view
     * enabled and shown.
     */
    private CommonPageContainer.PullToRefreshMode pullToRefreshMode = CommonPageContainer.PullToRefreshMode.PULL_UP_TO_REFRESH;
    /**
     * Kept so applyAutoOffset can run again at attach, for example when the layout manager is set
     * after setAutoOffset.
     */
    private int autoOffset;

    private PageContainerRecyclerView.RecyclerScrollListener scrollChangedListener;
    /**
     * Unlike scrollListeners, this list is not cleared by onDetached, so offset listeners survive
     * a reattach.
     */
    private List<ScDampingEmptyHeaderView.ContentOffsetListener> contentOffsetListeners;
    private PageContainerRecyclerView.PullStateListener pullStateListener;

    private PageContainerRecyclerView.RecyclerItemListener refreshListener;
    private ScTitleBar titleBar;

    private ScDampingEmptyHeaderView.DampingStateListener heightChangedAnimListener;

    public PageContainerHandler(Context context) {
        super(context);
    }

    @Override
    public void onAttached() {
        if (getContainer() instanceof GCPullToRefreshRecyclerView) {
            ((GCPullToRefreshRecyclerView) getContainer()).setOnScrollChangedListener(new GCPullToRefreshRecyclerView.OnScrollChangedListener() {
                @Override
                public void onScrollChanged(int left, int top, int oldLeft, int oldTop) {
                    if (scrollChangedListener != null) {
                        scrollChangedListener.onScrollChanged(left, top, oldLeft, oldTop);
                    }
                }
            });
            ViewGroup viewGroup = getContainer();
            PageContainerRecyclerView pageContainerRecyclerView = null;
            if (viewGroup instanceof GCPullToRefreshRecyclerView) {
                // The scrollable child of the pull-to-refresh wrapper; the listeners below are
                // wired only if it is a PageContainerRecyclerView.
                ViewGroup refreshableView = (ViewGroup) (((GCPullToRefreshRecyclerView) viewGroup).getRefreshableView());

                if (refreshableView instanceof PageContainerRecyclerView) {
                    pageContainerRecyclerView = (PageContainerRecyclerView) refreshableView;
                } else {
                    pageContainerRecyclerView = null;
                }
            } else {
                if (viewGroup instanceof PageContainerRecyclerView) {
                    pageContainerRecyclerView = (PageContainerRecyclerView) viewGroup;
                }
            }
            if (pageContainerRecyclerView != null) {
                if (pullStateListener != null) {
                    pageContainerRecyclerView.setPullStateListener(pullStateListener);
                }
                pageContainerRecyclerView.setFirstItemScrollListener(new FirstItemScrollListener() {
                    @Override
                    public void onFirstItemScroll(int indexOfSection, int position, boolean isTop) {
                        if (scrollListeners != null) {
                            for (FirstItemScrollListener listener : scrollListeners) {
                                if (listener != null) {
                                    listener.onFirstItemScroll(indexOfSection, position, isTop);
                                }
                            }
                        }
                        if (titleBar != null) {
                            // The title bar gets the section index negated, so section 2 arrives
                            // as -2, while the registered listeners get it unchanged.
                            titleBar.onFirstItemScroll(-indexOfSection, position, isTop);
                        }
                    }
                });
                pageContainerRecyclerView.setContentOffsetListener(new ScDampingEmptyHeaderView.ContentOffsetListener() {
                    @Override
                    public void onContentOffsetChanged(int offsetX, int offsetY) {
                        if (contentOffsetListeners != null) {
                            for (ScDampingEmptyHeaderView.ContentOffsetListener listener : contentOffsetListeners) {
                                if (listener != null) {
                                    listener.onContentOffsetChanged(offsetX, offsetY);
                                }
                            }
                        }
                    }
                });
            }
        } else if (getContainer() instanceof PageContainerRecyclerView) {
            // Same mode handling as setPullToRefreshMode, replayed here because the mode may have
            // been set before attach.
            if (pullToRefreshMode == CommonPageContainer.PullToRefreshMode.DISABLED) {
                ((PageContainerRecyclerView) getContainer()).setPullExtraEnable(false);
                ((PageContainerRecyclerView) getContainer()).hidePullExtraView();
            } else {
                ((PageContainerRecyclerView) getContainer()).setPullExtraEnable(true);
                ((PageContainerRecyclerView) getContainer()).showPullExtraView();
            }
            // For DISABLED_NUM_CHANGE the branch above has just enabled and shown the pull extra
            // view. This turns pulling off again but leaves the view shown, and enables offset
            // changes while scrolling is disabled; every other mode switches that off.
            if (pullToRefreshMode == CommonPageContainer.PullToRefreshMode.DISABLED_NUM_CHANGE) {
                ((PageContainerRecyclerView) getContainer()).setPullExtraEnable(false);
                ((PageContainerRecyclerView) getContainer()).setOffsetChangeWithDisableScrollEnable(true);
            } else {
                ((PageContainerRecyclerView) getContainer()).setOffsetChangeWithDisableScrollEnable(false);
            }

            ((PageContainerRecyclerView) getContainer()).setFirstItemScrollListener(new FirstItemScrollListener() {
                @Override
                public void onFirstItemScroll(int indexOfSection, int position, boolean isTop) {
                    if (scrollListeners != null) {
                        for (FirstItemScrollListener listener : scrollListeners) {
                            if (listener != null) {
                                listener.onFirstItemScroll(indexOfSection, position, isTop);
                            }
                        }
                    }
                    if (titleBar != null) {
                        titleBar.onFirstItemScroll(-indexOfSection, position, isTop);
                    }
                }
            });
            ((PageContainerRecyclerView) getContainer()).setOnScrollChangedListener(scrollChangedListener);
            ((PageContainerRecyclerView) getContainer()).setContentOffsetListener(new ScDampingEmptyHeaderView.ContentOffsetListener() {
                @Override
                public void onContentOffsetChanged(int offsetX, int offsetY) {
                    if (contentOffsetListeners != null) {
                        for (ScDampingEmptyHeaderView.ContentOffsetListener listener : contentOffsetListeners) {
                            if (listener != null) {
                                listener.onContentOffsetChanged(offsetX, offsetY);
                            }
                        }
                    }
                }
            });
            if (contentInset != 0) {
                ((PageContainerRecyclerView) getContainer()).setContentInset(contentInset);
            }
            ((PageContainerRecyclerView) getContainer()).setRefreshView(refreshView);
            if (refreshListener != null) {
                ((PageContainerRecyclerView) getContainer()).setRecyclerItemListener(refreshListener);
            }
            if (pullStateListener != null) {
                ((PageContainerRecyclerView) getContainer()).setPullStateListener(pullStateListener);
            }
            if (heightChangedAnimListener != null) {
                ((PageContainerRecyclerView) getContainer()).setViewHeightChangedAnimListener(heightChangedAnimListener);
            }
        }
        // Runs for every container type because it only touches the held layout manager.
        applyAutoOffset(autoOffset);
        if (backgroundColor != 0) {
            getCoverView().setBackgroundColor(backgroundColor);
        }

    }

    /**
     * Duplicates and null are accepted; null entries are skipped when events are dispatched.
     */
    public void addFirstItemScrollListener(FirstItemScrollListener listener) {
        if (scrollListeners == null) {
            scrollListeners = new ArrayList<>();
        }
        scrollListeners.add(listener);
    }

    public RecyclerView.LayoutManager getLayoutManager() {
        return layoutManager;
    }

    public void setLayoutManager(RecyclerView.LayoutManager layoutManager) {
        this.layoutManager = layoutManager;
    }

    @Override
    public void onDetached() {
        if (scrollListeners != null) {
            scrollListeners.clear();
        }
    }

    @Override
    public void setRecyclerScrollListener(PageContainerRecyclerView.RecyclerScrollListener listener) {
        this.scrollChangedListener = listener;
        if (getContainer() instanceof PageContainerRecyclerView) {
            ((PageContainerRecyclerView) getContainer()).setOnScrollChangedListener(listener);
        }
    }

    /**
     * The page's background; it is applied again when the handler is set up.
     */
    public void setBackgroundColor(int color) {
        this.backgroundColor = color;
        if (getCoverView() != null) {
            getCoverView().setBackgroundColor(color);
        }
    }

    /**
     * Scrolls the list so that its content starts offset px above the list's top.
     */
    @Override
    public void setContentOffset(int offset) {
        // With offset 120, item 0 is placed with its top at -120 relative to the list; any other
        // container or layout manager ignores the call.
        if (getContainer() instanceof RecyclerView && ((RecyclerView) getContainer()).getLayoutManager() instanceof LinearLayoutManager) {
            ((LinearLayoutManager) ((RecyclerView) getContainer()).getLayoutManager()).scrollToPositionWithOffset(0, -offset);
        }
    }

    @Override
    public void setPullOffsetListener(ScDampingEmptyHeaderView.ContentOffsetListener listener) {
        // Adds rather than replaces, so every registered listener receives each offset change.
        if (contentOffsetListeners == null) {
            contentOffsetListeners = new ArrayList<>();
        }
        contentOffsetListeners.add(listener);
    }

    @Override
    public void setHeaderOffset(int offset) {
        // Stored so onAttached can replay it as the content inset.
        this.contentInset = offset;
        if (getContainer() instanceof PageContainerRecyclerView) {
            ((PageContainerRecyclerView) getContainer()).setContentInset(offset);
        }
    }

    @Override
    public void setRefreshing(boolean refresh) {
        if (getContainer() instanceof PageContainerRecyclerView) {
            ((PageContainerRecyclerView) getContainer()).setRefreshing(refresh);
        }
    }

    @Override
    public void setPaddingTop(int paddingTop) {
        if (getContainer() != null) {
            // Only the top padding changes; left, right and bottom are read back and kept.
            getContainer().setPadding(getContainer().getPaddingLeft(), paddingTop, getContainer().getPaddingRight(), getContainer().getPaddingBottom());
        }
    }

    @Override
    public void addHeaderView(View view) {
        // Replaces any earlier view, so only one header view is held.
        this.refreshView = view;
        if (getContainer() instanceof PageContainerRecyclerView) {
            ((PageContainerRecyclerView) getContainer()).setRefreshView(view);
        }
    }


    public void setTitleBar(ScTitleBar titleBar) {
        // Takes effect at the next first-item event, since the dispatch wrappers read this field.
        this.titleBar = titleBar;
    }

    @Override
    public void setFooterOffset(int offset) {
        // The offset is handed to the recycler's setHeaderViewOrgHeight.
        if (getContainer() instanceof PageContainerRecyclerView) {
            ((PageContainerRecyclerView) getContainer()).setHeaderViewOrgHeight(offset);
        }
    }

    @Override
    public boolean isHeaderExpanded() {

        if (getContainer() instanceof PageContainerRecyclerView) {
            // Any other container reports false.
            return ((PageContainerRecyclerView) getContainer()).isHeaderExpanded();
        }
        return false;
    }

    public CommonPageContainer.PullToRefreshMode getPullToRefreshMode() {
        return pullToRefreshMode;
    }

    @Override
    public void setPullToRefreshMode(CommonPageContainer.PullToRefreshMode pullToRefreshMode) {
        // Stored even when the container is not a PageContainerRecyclerView, so that a later
        // attach applies it.
        this.pullToRefreshMode = pullToRefreshMode;
        if (getContainer() instanceof PageContainerRecyclerView) {
            if (pullToRefreshMode == CommonPageContainer.PullToRefreshMode.DISABLED) {
                ((PageContainerRecyclerView) getContainer()).setPullExtraEnable(false);
                ((PageContainerRecyclerView) getContainer()).hidePullExtraView();
            } else {
                ((PageContainerRecyclerView) getContainer()).setPullExtraEnable(true);
                ((PageContainerRecyclerView) getContainer()).showPullExtraView();
            }
            if (pullToRefreshMode == CommonPageContainer.PullToRefreshMode.DISABLED_NUM_CHANGE) {
                ((PageContainerRecyclerView) getContainer()).setPullExtraEnable(false);
                ((PageContainerRecyclerView) getContainer()).setOffsetChangeWithDisableScrollEnable(true);
            } else {
                ((PageContainerRecyclerView) getContainer()).setOffsetChangeWithDisableScrollEnable(false);
            }
        }
    }

    @Override
    public void setRecyclerItemListener(PageContainerRecyclerView.RecyclerItemListener listener) {
        this.refreshListener = listener;
        if (getContainer() instanceof PageContainerRecyclerView) {
            ((PageContainerRecyclerView) getContainer()).setRecyclerItemListener(listener);
        }
    }

    @Override
    public void setPullStateListener(PageContainerRecyclerView.PullStateListener listener) {
        this.pullStateListener = listener;
        if (getContainer() instanceof PageContainerRecyclerView) {
            ((PageContainerRecyclerView) getContainer()).setPullStateListener(listener);
        }
        // A wrapped recycler gets the listener as well, so both container shapes are covered
        // without waiting for attach.
        if (getContainer() instanceof GCPullToRefreshRecyclerView) {
            ViewGroup refreshableView = (ViewGroup) (((GCPullToRefreshRecyclerView) getContainer()).getRefreshableView());
            if (refreshableView instanceof PageContainerRecyclerView) {
                ((PageContainerRecyclerView) refreshableView).setPullStateListener(listener);
            }
        }
    }

    @Override
    @Deprecated
    public void setDampingStateListener(ScDampingEmptyHeaderView.DampingStateListener listener) {
        this.heightChangedAnimListener = listener;
        if (getContainer() instanceof PageContainerRecyclerView) {
            ((PageContainerRecyclerView) getContainer()).setViewHeightChangedAnimListener(listener);
        }
    }

    /**
     * Has no effect unless the held layout manager is a TopLinearLayoutManager.
     */
    private void applyAutoOffset(int offset) {
        if (getLayoutManager() instanceof TopLinearLayoutManager) {
            ((TopLinearLayoutManager) getLayoutManager()).setAutoOffset(offset);
        }
    }

    @Override
    public void setAutoOffset(int offset) {
        this.autoOffset = offset;
        applyAutoOffset(offset);
    }

    @Override
    public int getAutoOffset() {
        return autoOffset;
    }
}
