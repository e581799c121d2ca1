/*
 * Building the controller sets the container to PULL_TO_X with pull-down mode, installs the header
 * and registers one offset listener. From then on, each offset drives the header state. While the
 * user drags past the threshold, the state is PULL_TO_REFRESH and the spring-back is held at the
 * threshold. Once the drag is released past the threshold, the state becomes RELEASE_TO_REFRESH.
 * When the offset settles exactly on the threshold in that state, the refresh callback fires, and
 * at offset 0 the state resets. onRefreshComplete closes the cycle.
 */
package com.dianping.shield.component.utils;

import com.dianping.agentsdk.framework.AgentUtils;
import com.dianping.shield.component.widgets.ScDampingEmptyHeaderView;
import com.dianping.shield.component.widgets.container.CommonPageContainer;

/**
 * 下拉刷新控制类
 *
 * 根据容器的偏移量管理 {@link CustomPullToRefreshBaseView} 的状态，并在达到阈值时触发刷新回调
 */
public class PullToRefreshController {

    private CommonPageContainer container;
    private CustomPullToRefreshBaseView headerView;
    /**
     * 触发下拉刷新的阈值，在构造函数中初始化为80dp
     */
    private int refreshThreshold;
    private CommonPageContainer.RefreshCallback pullListener;

    public PullToRefreshController(CommonPageContainer container, CustomPullToRefreshBaseView headerView) {
        this.container = container;
        this.headerView = headerView;
        //scPageContainer控制器的type为PULL_TO_X
        container.setContainerType(CommonPageContainer.CommonPageContainerType.PULL_TO_X);
        container.setPullToRefreshMode(CommonPageContainer.PullToRefreshMode.PULL_DOWN);

        /**
         * 默认刷新拖动阈值为80dp
         */
        refreshThreshold = AgentUtils.dip2px(container.getContext(), 80.0F);
        container.setCustomHeaderView(headerView);

        container.setContentOffsetListener(new ScDampingEmptyHeaderView.ContentOffsetListener() {
            @Override
            public void onContentOffsetChanged(int l, int t) {

                // Offsets are ignored if the container's mode has since changed from PULL_DOWN.
                if (PullToRefreshController.this.container.getPullToRefreshMode() == CommonPageContainer.PullToRefreshMode.PULL_DOWN) {

                    //偏移量取反即为下拉距离
                    int validScrollY = -t;
                    if (PullToRefreshController.this.container.isDragging()) {
                        // With the 80dp threshold at a density of 2 (160 px), dragging to 200
                        // holds the spring-back at 160 and marks PULL_TO_REFRESH; dragging to 100
                        // sets the spring-back to 0 and resets.
                        if (validScrollY > refreshThreshold) {
                            PullToRefreshController.this.container.setSpringBackOffset(refreshThreshold);
                            PullToRefreshController.this.headerView.setState(CustomPullToRefreshBaseView.STATE_PULL_TO_REFRESH);
                        } else {
                            PullToRefreshController.this.container.setSpringBackOffset(0);
                            PullToRefreshController.this.headerView.setState(CustomPullToRefreshBaseView.STATE_RESET);
                        }
                    } else {
                        if (validScrollY > refreshThreshold) {
                            PullToRefreshController.this.headerView.setState(CustomPullToRefreshBaseView.STATE_RELEASE_TO_REFRESH);
                        } else if (validScrollY == refreshThreshold) {
                            if (PullToRefreshController.this.headerView.getState() == CustomPullToRefreshBaseView.STATE_RELEASE_TO_REFRESH &&
                                    pullListener != null) {
                                pullListener.onRefresh(PullToRefreshController.this.container.getRefreshTarget());
                            }
                        } else if (validScrollY == 0) {
                            PullToRefreshController.this.headerView.setState(CustomPullToRefreshBaseView.STATE_RESET);
                        }
                    }

                    // A negative distance means the content is scrolled up, not pulled, so the
                    // header is not moved.
                    if (validScrollY >= 0) {
                        /**
                         * 根据下拉距离更新头部视图
                         */
                        headerView.setY(validScrollY);
                    }

                }
            }
        });

    }

    /**
     * 刷新结束时更新头部视图状态，并重置容器偏移
     */
    public void onRefreshComplete() {
        // Only RELEASE_TO_REFRESH moves to REFRESHING; the state returns to RESET once the
        // listener later sees offset 0 while not dragging.
        if (headerView != null && headerView.getState() == CustomPullToRefreshBaseView.STATE_RELEASE_TO_REFRESH) {
            headerView.setState(CustomPullToRefreshBaseView.STATE_REFRESHING);
        }
        if (container != null) {
            container.setSpringBackOffset(0);
            container.setRefreshCompleted(true);
        }
    }

    /**
     * May be null; the listener checks it before each call.
     */
    public void setPullListener(CommonPageContainer.RefreshCallback pullListener) {
        this.pullListener = pullListener;
    }

}
