/*
 * Declares the controls a page container offers over its PageContainerRecyclerView and damping
 * header: listeners for scroll, pull state, items, pull offset and damping state, plus the
 * pull-to-refresh mode, content, header and footer offsets, header insertion, top padding,
 * refreshing flag and the expanded-header check.
 */
package com.dianping.shield.component.widgets.container;

import android.view.View;

import com.dianping.shield.component.widgets.PageContainerRecyclerView;
import com.dianping.shield.component.widgets.ScDampingEmptyHeaderView;

public interface PageContainerApi {

    /**
     *设置PageRecyclerView的滑动监听
     */
    void setRecyclerScrollListener(PageContainerRecyclerView.RecyclerScrollListener scrollListener);

    void setPullStateListener(PageContainerRecyclerView.PullStateListener pullStateListener);

    void setRecyclerItemListener(PageContainerRecyclerView.RecyclerItemListener itemListener);

    /**
     * PullToRefreshPart registers here and treats the negated deltaY as the pull distance.
     */
    void setPullOffsetListener(ScDampingEmptyHeaderView.ContentOffsetListener contentOffsetListener);

    void setDampingStateListener(ScDampingEmptyHeaderView.DampingStateListener dampingStateListener);

    /**
     * 设置是否可以下拉刷新
     */
    void setPullToRefreshMode(CommonPageContainer.PullToRefreshMode pullToRefreshMode);

    /**
     * 设置ContentView 偏移
     */
    void setContentOffset(int contentOffset);

    /**
     * 设置HeaderView的偏移
     */
    void setHeaderOffset(int offset);

    /**
     * 添加HeaderView
     */
    void addHeaderView(View headerView);

    void setPaddingTop(int paddingTop);

    /**
     * 设置正在刷新
     */
    void setRefreshing(boolean isRefresh);

    /**
     * 是否展开
     */
    boolean isHeaderExpanded();

    void setFooterOffset(int offset);
}
