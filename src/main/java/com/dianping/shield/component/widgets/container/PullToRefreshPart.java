/*
 * Adds pull-down-to-refresh to a CommonPageContainer. On construction it creates a refresh header
 * view, inserts it into the container's header, and listens to the container's pull offset. The
 * pull distance moves the header between normal, ready and refresh-triggered states and sets its
 * visible height. startRefreshing, stopRefreshing and resetHeader drive the header view directly.
 * When the header reports completion, the part collapses the container's header offset and clears
 * its refreshing flag.
 */
package com.dianping.shield.component.widgets.container;

import com.dianping.agentsdk.framework.AgentUtils;
import com.dianping.shield.component.widgets.ScBaseRefreshHeaderView;
import com.dianping.shield.component.widgets.ScDampingEmptyHeaderView;
import com.dianping.shield.component.widgets.ScPullToRefreshHeaderView;

public class PullToRefreshPart extends PageContainerPart {

    private ScPullToRefreshHeaderView headerView;
    //刷新回调
    private CommonPageContainer.RefreshCallback refreshCallback;
    //下拉刷新高度
    private int refreshHeight = AgentUtils.dip2px(getContext(), 80.f);
    //下拉刷新模式
    private CommonPageContainer.PullToRefreshMode mode = CommonPageContainer.PullToRefreshMode.PULL_DOWN_TO_REFRESH;

    public PullToRefreshPart(CommonPageContainer container) {
        super(container);
        initViews();
    }

    @Override
    void initViews() {
        //初始化下拉刷新HeaderView
        headerView = new ScPullToRefreshHeaderView(getContainer().getHostContext());
        //设置高度
        headerView.setRefreshHeight(refreshHeight);
        //刷新完成的监听
        headerView.setOnRefreshCompleteListener(new ScBaseRefreshHeaderView.RefreshCompleteListener() {
            @Override
            public void onRefreshComplete() {
                // Collapses the header and clears the container's refreshing flag together, so
                // both stay consistent once refreshing finishes.
                getContainer().setHeaderOffset(0);
                getContainer().setRefreshing(false);
            }
        });
        //添加headerView到头部
        getContainer().addHeaderView(headerView);
        //listener处理滚动状态，下拉刷新的状态
        getContainer().setPullOffsetListener(new ScDampingEmptyHeaderView.ContentOffsetListener() {
            @Override
            public void onContentOffsetChanged(int deltaX, int deltaY) {
                //下拉刷新处理
                if (mode == CommonPageContainer.PullToRefreshMode.PULL_DOWN_TO_REFRESH) {
                    // A pull down arrives as a negative deltaY. For example, deltaY -120 gives
                    // offsetY 120.
                    int offsetY = -deltaY;
                    //whether refresh top height area completely show.
                    if (getContainer().isHeaderExpanded()) {
                        if (offsetY > refreshHeight) {
                            //moving head to fixed position: refreshZone height
                            getContainer().setHeaderOffset(refreshHeight);
                        } else {
                            getContainer().setHeaderOffset(0);
                        }
                    } else {
                        //top height area isn't shown completely
                        if (offsetY > refreshHeight) {
                            //still pull down
                            if (!headerView.isReadyToRefresh()) {
                                headerView.enterReadyState();
                            }
                        } else if (offsetY == refreshHeight) {
                            //drop
                            if (headerView.isReadyToRefresh() && refreshCallback != null) {
                                //触发callback
                                refreshCallback.onRefresh(getContainer().getRefreshTarget());
                            }
                        } else if (offsetY == 0) {
                            //set to normal state
                            if (headerView.isReadyToRefresh()) {
                                headerView.enterNormalState();
                            }
                        }
                    }

                    // A negative offset (content pushed up) leaves the header height unchanged.
                    if (offsetY >= 0) {
                        //设置headerView的高度
                        headerView.setHeaderHeight(offsetY);
                    }
                }
            }
        });
    }

    /**
     * 开启下拉刷新
     */
    public void startRefreshing() {
        // Has no effect unless the header is already in its ready state.
        if (headerView != null) {
            if (headerView.isReadyToRefresh()) {
                headerView.startRefresh();
            }
        }
    }

    /**
     * 结束下拉刷新
     */
    public void stopRefreshing() {
        if (headerView != null) {
            if (headerView.isReadyToRefresh()) {
                headerView.stopRefresh();
            }
        }
    }

    public void setRefreshCallback(CommonPageContainer.RefreshCallback refreshCallback) {
        this.refreshCallback = refreshCallback;
    }

    /**
     * 下拉刷新模式 DISABLED禁用，
     * PULL_DOWN_TO_REFRESH：滑到可以刷新的位置，释放刷新
     */
    public void setPullToRefreshMode(CommonPageContainer.PullToRefreshMode mode) {
        this.mode = mode;
        // DISABLED does not remove the header. The offset listener simply ignores pulls. Every
        // other mode calls addHeaderView again with the same header view.
        if (mode != CommonPageContainer.PullToRefreshMode.DISABLED) {
            //添加headerView到头部
            getContainer().addHeaderView(headerView);
        }
    }

    /**
     * 重置headerView
     */
    public void resetHeader() {
        if (headerView != null) {
            headerView.reset();
        }
    }
}
