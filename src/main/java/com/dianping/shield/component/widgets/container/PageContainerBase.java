/*
 * Supplies a page layout that switches between real content and a loading, error or empty status
 * view. onCreateView inflates a frame, moves the caller-supplied contentView into its content
 * area, and either uses that frame as the root or nests it in a container given through
 * setRootView. setModel and the show helpers toggle visibility between the content area and the
 * status view. A status set before the view exists is stored and applied during onCreateView.
 * Retry clicks are forwarded to whatever listener is current at click time.
 */
package com.dianping.shield.component.widgets.container;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;

import com.dianping.agentsdk.framework.AgentPageConfig;
import com.dianping.shield.component.R;
import com.dianping.voyager.widgets.container.LoadErrorEmptyView;

public abstract class PageContainerBase implements AgentPageConfig {
    private Context context;
    protected View rootView;
    /**
     * Set only through setRootView. When it is set together with rootView, onCreateView nests each
     * new frame inside it instead of making the frame the root.
     */
    private FrameLayout containerLayout;
    private RelativeLayout contentLayout;

    private LoadErrorEmptyView loadErrorView;
    /**
     * Last status passed to setModel, kept so that a later onCreateView can apply it.
     */
    private LoadErrorEmptyView.StatusModel model;
    /**
     * Read when the retry button is clicked, not when it is wired, so it may be set before or
     * after the view is created.
     */
    private LoadErrorEmptyView.RetryListener retryListener;

    private ViewGroup contentView;

    public PageContainerBase(Context context) {
        this.context = context;
    }

    /**
     * Each lifecycle callback from AgentPageConfig is empty in this class.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {

    }

    @Override
    public void onSaveInstanceState(Bundle outState) {

    }

    @Override
    public void onResume() {

    }

    @Override
    public void onPause() {

    }

    @Override
    public void onDestroy() {

    }

    @Override
    public void onRestoreInstanceState(Bundle savedInstanceState) {

    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {

    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle bundle) {
        // A new layout is inflated on every call. Without a containerLayout from setRootView it
        // becomes rootView and gets the status view wired up, so a recreated view shows the
        // content again.
        FrameLayout frameLayout = (FrameLayout) LayoutInflater.from(context).inflate(R.layout.voyager_pagecontainer_base_layout, container, false);
        // In this branch loadErrorView is never looked up, so setModel only stores the model and
        // toggles no views.
        if (rootView != null && containerLayout != null) {
            containerLayout.addView(frameLayout, new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT));
        } else {
            rootView = frameLayout;

            loadErrorView = (LoadErrorEmptyView) rootView.findViewById(R.id.load_data_view);
            loadErrorView.setVisibility(View.GONE);
            // The status view starts hidden but already holds a loading model, so showing it later
            // without a new model shows loading.
            loadErrorView.setModel(new LoadErrorEmptyView.StatusModel(LoadErrorEmptyView.StatusModel.LOADING_TEXT, LoadErrorEmptyView.LoadStatusEnum.LOADING));
            loadErrorView.setRetryListener(new LoadErrorEmptyView.RetryListener() {
                @Override
                public void loadRetry(View container) {
                    if (retryListener != null) {
                        retryListener.loadRetry(container);
                    }
                }
            });

            contentLayout = (RelativeLayout) rootView.findViewById(R.id.content_layout);
            // Re-applies a status stored before the view existed. For example, after showError()
            // the content area starts GONE and the status view starts VISIBLE.
            if (model != null) {
                loadErrorView.setModel(model);
                if (model.status == LoadErrorEmptyView.LoadStatusEnum.SUCCESS) {
                    loadErrorView.setVisibility(View.GONE);
                    contentLayout.setVisibility(View.VISIBLE);
                } else {
                    loadErrorView.setVisibility(View.VISIBLE);
                    contentLayout.setVisibility(View.GONE);
                }
            }
        }

        // Looked up again in the new frame, so in the nested branch contentLayout points at the
        // latest frame rather than an earlier one.
        contentLayout = (RelativeLayout) frameLayout.findViewById(R.id.content_layout);

        if (contentLayout != null) {
            // contentView must be set before this call; it is moved to the new layout every time.
            if (contentView != null && contentView.getParent() instanceof ViewGroup) {
                ((ViewGroup) contentView.getParent()).removeView(contentView);
            }
            contentLayout.addView(contentView, new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT));
        }

        // In the nested branch this returns the root passed to setRootView, not the frame that was
        // just inflated.
        return rootView;
    }

    public void setRootView(View rootView, FrameLayout containerLayout) {
        this.rootView = rootView;
        this.containerLayout = containerLayout;
    }

    public void setContentView(ViewGroup contentView) {
        this.contentView = contentView;
    }

    /**
     * The model is always stored. Views change only when both the status view and the content area
     * exist. SUCCESS shows the content; any other status shows the status view with the model. For
     * example, showEmpty() hides the content and shows the empty text.
     */
    public void setModel(LoadErrorEmptyView.StatusModel model) {
        this.model = model;
        if (this.loadErrorView != null && contentLayout != null) {
            // A null model clears the status display only if the status view is currently showing.
            // Otherwise nothing changes.
            if (model == null) {
                if (loadErrorView.getVisibility() != View.GONE) {
                    contentLayout.setVisibility(View.VISIBLE);
                    loadErrorView.setVisibility(View.GONE);
                    loadErrorView.setModel(new LoadErrorEmptyView.StatusModel("", LoadErrorEmptyView.LoadStatusEnum.SUCCESS));
                }
            } else {
                if (model.status == LoadErrorEmptyView.LoadStatusEnum.SUCCESS) {
                    contentLayout.setVisibility(View.VISIBLE);
                    loadErrorView.setVisibility(View.GONE);
                } else {
                    contentLayout.setVisibility(View.GONE);
                    loadErrorView.setVisibility(View.VISIBLE);
                }
                loadErrorView.setModel(model);
            }
        }
    }

    public void setRetryListener(LoadErrorEmptyView.RetryListener retryListener) {
        this.retryListener = retryListener;
    }

    public Context getContext() {
        return context;
    }

    /**
     * 显示loading状态
     */
    public void showLoading() {
        // The helpers differ only in the model they pass to setModel. showSuccess uses the same
        // SUCCESS model that a null reset installs.
        setModel(new LoadErrorEmptyView.StatusModel(LoadErrorEmptyView.StatusModel.LOADING_TEXT, LoadErrorEmptyView.LoadStatusEnum.LOADING));
    }

    /**
     * 显示错误状态
     */
    public void showError() {
        setModel(new LoadErrorEmptyView.StatusModel(LoadErrorEmptyView.StatusModel.ERROR_TEXT, LoadErrorEmptyView.LoadStatusEnum.ERROR));
    }

    /**
     * 显示空状态
     */
    public void showEmpty() {
        setModel(new LoadErrorEmptyView.StatusModel(LoadErrorEmptyView.StatusModel.EMPTY_TEXT, LoadErrorEmptyView.LoadStatusEnum.EMPTY));
    }

    /**
     * 显示正常状态
     */
    public void showSuccess() {
        setModel(new LoadErrorEmptyView.StatusModel("", LoadErrorEmptyView.LoadStatusEnum.SUCCESS));
    }
}
