/*
 * Switches a cover layout between its content view and a loading, error or empty overlay, and
 * forwards pull-to-refresh and retry events when the container is a GCPullToRefreshRecyclerView.
 * Setters store their values in fields and also push them to the views when those views exist.
 * onAttached looks the views up in the cover view and replays whatever was stored, so
 * configuration can happen before or after attach. Each state change first ends any refresh still
 * running. A model with SUCCESS status shows the content, and any other status shows the overlay.
 */
package com.dianping.shield.component.widgets.container.cover;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;

import com.dianping.shield.component.R;
import com.dianping.shield.component.widgets.container.CommonPageContainer;
import com.dianping.voyager.widgets.container.GCPullToRefreshBase;
import com.dianping.voyager.widgets.container.GCPullToRefreshRecyclerView;
import com.dianping.voyager.widgets.container.LoadErrorEmptyView;

public class LoadErrorHandler extends ViewContainerHolder<ViewGroup> {

    private LoadErrorEmptyView loadErrorView;
    private View contentView;

    private LoadErrorEmptyView.LoadRetryListener retryListener;
    private CommonPageContainer.RefreshCallback refreshCallback;
    private LoadErrorEmptyView.LoadModel loadModel;
    /**
     * Default mode installed at attach; a null mode leaves the container's own mode untouched.
     */
    private GCPullToRefreshBase.Mode refreshMode = GCPullToRefreshBase.Mode.PULL_DOWN_TO_REFRESH;

    private View loadingView;
    private View errorView;
    private View emptyView;

    public LoadErrorHandler(Context context) {
        super(context);
    }

    @Override
    public void onAttached() {
        if (getContainer() instanceof GCPullToRefreshRecyclerView) {
            if (refreshMode != null) {
                ((GCPullToRefreshRecyclerView) getContainer()).setMode(refreshMode);
            }
            ((GCPullToRefreshRecyclerView) getContainer()).setOnRefreshListener(new GCPullToRefreshBase.OnRefreshListener<RecyclerView>() {
                @Override
                public void onRefresh(GCPullToRefreshBase<RecyclerView> refreshView) {
                    if (refreshCallback != null) {
                        refreshCallback.onRefresh(refreshView);
                    }
                }
            });
        }
        // The cover view must contain both ids, since the overlay is used below without a null
        // check.
        loadErrorView = (LoadErrorEmptyView) getCoverView().findViewById(R.id.load_data_view);
        contentView = getCoverView().findViewById(R.id.content_layout);

        // The overlay starts hidden with a LOADING model, so it has a model even when none was
        // stored; with no stored model the content keeps its layout visibility.
        loadErrorView.setVisibility(View.GONE);
        loadErrorView.setModel(new LoadErrorEmptyView.LoadModel(LoadErrorEmptyView.LoadModel.LOADING_TEXT, LoadErrorEmptyView.LoadStatusEnum.LOADING));
        // Like the refresh listener, this wrapper looks up retryListener at retry time, so
        // setRetryListener needs no reattach.
        loadErrorView.setRetryListener(new LoadErrorEmptyView.LoadRetryListener() {
            @Override
            public void loadRetry(View view) {
                if (retryListener != null) {
                    retryListener.loadRetry(view);
                }
            }
        });
        // Custom state views passed in before attach have only been held in fields until now.
        if (loadingView != null) {
            loadErrorView.setLoadingView(loadingView);
        }
        if (errorView != null) {
            loadErrorView.setErrorView(errorView);
        }
        if (emptyView != null) {
            loadErrorView.setEmptyView(emptyView);
        }

        if (loadModel != null) {
            loadErrorView.setModel(loadModel);
            if (loadModel.status == LoadErrorEmptyView.LoadStatusEnum.SUCCESS) {
                loadErrorView.setVisibility(View.GONE);
                contentView.setVisibility(View.VISIBLE);
            } else {
                loadErrorView.setVisibility(View.VISIBLE);
                contentView.setVisibility(View.GONE);
            }
        }
    }

    @Override
    public void onDetached() {

    }

    public void setRefreshMode(GCPullToRefreshBase.Mode refreshMode) {
        this.refreshMode = refreshMode;
        if (refreshMode == null || !(getContainer() instanceof GCPullToRefreshRecyclerView)) {
            return;
        }
        ((GCPullToRefreshRecyclerView) getContainer()).setMode(refreshMode);
    }

    public void setRefreshCallback(final CommonPageContainer.RefreshCallback refreshCallback) {
        this.refreshCallback = refreshCallback;
        // A null callback installs nothing; the listener from onAttached stays and, finding the
        // field null, does nothing.
        if (getContainer() instanceof GCPullToRefreshRecyclerView && refreshCallback != null) {
            ((GCPullToRefreshRecyclerView) getContainer()).setOnRefreshListener(new GCPullToRefreshBase.OnRefreshListener<RecyclerView>() {
                @Override
                public void onRefresh(GCPullToRefreshBase<RecyclerView> refreshView) {
                    if (LoadErrorHandler.this.refreshCallback != null) {
                        LoadErrorHandler.this.refreshCallback.onRefresh(refreshView);
                    }
                }
            });
        }
    }

    public void setRetryListener(LoadErrorEmptyView.LoadRetryListener retryListener) {
        this.retryListener = retryListener;
    }

    /**
     * Before attach the model is only stored, and onAttached applies it. A null model hides an
     * overlay that is showing, for example after showError, and resets it to SUCCESS; if the
     * overlay is already gone nothing changes.
     */
    public void setLoadModel(LoadErrorEmptyView.LoadModel model) {
        cancelRefresh();
        this.loadModel = model;
        if (loadErrorView != null && contentView != null) {
            if (model == null) {
                if (loadErrorView.getVisibility() != View.GONE) {
                    contentView.setVisibility(View.VISIBLE);
                    loadErrorView.setVisibility(View.GONE);
                    loadErrorView.setModel(new LoadErrorEmptyView.LoadModel("", LoadErrorEmptyView.LoadStatusEnum.SUCCESS));
                }
            } else {
                if (model.status == LoadErrorEmptyView.LoadStatusEnum.SUCCESS) {
                    contentView.setVisibility(View.VISIBLE);
                    loadErrorView.setVisibility(View.GONE);
                } else {
                    contentView.setVisibility(View.GONE);
                    loadErrorView.setVisibility(View.VISIBLE);
                }
                // In both branches the model is set after the visibility switch.
                loadErrorView.setModel(model);
            }
        }
    }

    public void setLoadingView(View loadingView) {
        this.loadingView = loadingView;
        if (loadErrorView != null) {
            loadErrorView.setLoadingView(loadingView);
        }
    }

    public void setErrorView(View errorView) {
        this.errorView = errorView;
        if (loadErrorView != null) {
            loadErrorView.setErrorView(errorView);
        }
    }

    public void setEmptyView(View emptyView) {
        this.emptyView = emptyView;
        if (loadErrorView != null) {
            loadErrorView.setEmptyView(emptyView);
        }
    }

    /**
     * cancelRefresh also runs inside setLoadModel; the show methods differ only in the text
     * constant and status they build.
     */
    public void showLoading() {
        cancelRefresh();
        setLoadModel(new LoadErrorEmptyView.LoadModel(LoadErrorEmptyView.LoadModel.LOADING_TEXT, LoadErrorEmptyView.LoadStatusEnum.LOADING));
    }

    public void showError() {
        cancelRefresh();
        setLoadModel(new LoadErrorEmptyView.LoadModel(LoadErrorEmptyView.LoadModel.ERROR_TEXT, LoadErrorEmptyView.LoadStatusEnum.ERROR));
    }

    public void showEmpty() {
        cancelRefresh();
        setLoadModel(new LoadErrorEmptyView.LoadModel(LoadErrorEmptyView.LoadModel.EMPTY_TEXT, LoadErrorEmptyView.LoadStatusEnum.EMPTY));
    }

    public void showContent() {
        cancelRefresh();
        setLoadModel(new LoadErrorEmptyView.LoadModel("", LoadErrorEmptyView.LoadStatusEnum.SUCCESS));
    }

    /**
     * Ends the pull-to-refresh animation only if one is in progress; other containers are ignored.
     */
    public void cancelRefresh() {
        if (getContainer() instanceof GCPullToRefreshRecyclerView && ((GCPullToRefreshRecyclerView) getContainer()).isRefreshing()) {
            ((GCPullToRefreshRecyclerView) getContainer()).onRefreshComplete(true);
        }
    }
}
