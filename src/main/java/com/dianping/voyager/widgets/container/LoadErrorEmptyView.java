/*
 * Shows one child at a time for the page's load status. setModel picks the custom view set for the
 * status, or otherwise the shared text view showing the model's text. A tap on the view retries
 * only while the current model's status is ERROR and a retry listener is set. SUCCESS shows the
 * text view with no text.
 */
package com.dianping.voyager.widgets.container;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

/**
 * The page's status view: loading, error (a tap retries) or empty, with a text of the model's or a
 * view set for that status. SUCCESS shows nothing.
 */
public class LoadErrorEmptyView extends FrameLayout {

    public enum LoadStatusEnum {
        LOADING, ERROR, EMPTY, SUCCESS
    }

    public static class StatusModel {
        public static final String LOADING_TEXT = "正在加载...";
        public static final String ERROR_TEXT = "加载失败，点击重试";
        public static final String EMPTY_TEXT = "暂无数据";

        public String text;
        public LoadStatusEnum status;

        public StatusModel(String text, LoadStatusEnum status) {
            this.text = text;
            this.status = status;
        }
    }

    /**
     * The model under the name the cover handlers use.
     */
    public static class LoadModel extends StatusModel {
        public LoadModel(String text, LoadStatusEnum status) {
            super(text, status);
        }
    }

    public interface RetryListener {
        void loadRetry(View view);
    }

    /**
     * Both subinterfaces add nothing; either can be passed wherever a RetryListener is taken.
     */
    public interface LoadRetryListener extends RetryListener {
    }

    public interface OnLoadRetryListener extends RetryListener {
    }

    /**
     * One text view is made in the constructor and reused for every status that has no custom
     * view.
     */
    private final TextView textView;
    private View loadingView;
    private View errorView;
    private View emptyView;
    private StatusModel model;
    private RetryListener retryListener;

    public LoadErrorEmptyView(Context context) {
        this(context, null);
    }

    public LoadErrorEmptyView(Context context, AttributeSet attrs) {
        super(context, attrs);
        textView = new TextView(context);
        textView.setGravity(Gravity.CENTER);
        setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                // Loading, empty and success states ignore taps, as does any state before the
                // first setModel.
                if (model != null && model.status == LoadStatusEnum.ERROR && retryListener != null) {
                    retryListener.loadRetry(view);
                }
            }
        });
        show(textView);
    }

    /**
     * The model must not be null. A custom view set after this call shows only at the next
     * setModel.
     */
    public void setModel(StatusModel model) {
        this.model = model;
        View custom = null;
        if (model.status == LoadStatusEnum.LOADING) {
            custom = loadingView;
        } else if (model.status == LoadStatusEnum.ERROR) {
            custom = errorView;
        } else if (model.status == LoadStatusEnum.EMPTY) {
            custom = emptyView;
        }
        // For SUCCESS the text is cleared, so the view stays in place but blank.
        textView.setText(model.status == LoadStatusEnum.SUCCESS ? null : model.text);
        show(custom != null ? custom : textView);
    }

    public StatusModel getModel() {
        return model;
    }

    private void show(View view) {
        // Clears only this view's own children; a view that still belongs to another parent is not
        // detached here, and addView throws for it.
        if (view.getParent() == this) {
            removeView(view);
        }
        removeAllViews();
        addView(view, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
    }

    public void setRetryListener(RetryListener retryListener) {
        this.retryListener = retryListener;
    }

    public void setLoadingView(View loadingView) {
        this.loadingView = loadingView;
    }

    public void setErrorView(View errorView) {
        this.errorView = errorView;
    }

    public void setEmptyView(View emptyView) {
        this.emptyView = emptyView;
    }
}
