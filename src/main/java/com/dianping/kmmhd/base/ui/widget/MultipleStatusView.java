/*
 * Switches a frame between its layout content and two status views it adds itself, a spinner and a
 * full-size message. Every public show method goes through show, which sets each child's
 * visibility in one pass. A status view is visible only when it is the one asked for, and any
 * other child only when none is asked for.
 */
package com.dianping.kmmhd.base.ui.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.dianping.kmmhd.base.R;

/**
 * Shows its content (the children from the layout) or, in their place, a loading, empty or error
 * state. A tap on the error state retries.
 */
public class MultipleStatusView extends FrameLayout {

    private final ProgressBar loadingView;
    private final TextView messageView;
    private OnClickListener retryListener;

    public MultipleStatusView(Context context) {
        this(context, null);
    }

    public MultipleStatusView(Context context, AttributeSet attrs) {
        super(context, attrs);
        loadingView = new ProgressBar(context);
        messageView = new TextView(context);
        messageView.setGravity(Gravity.CENTER);
        addView(loadingView, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, Gravity.CENTER));
        addView(messageView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        // Children from a layout file are added after the constructor, so they stay visible until
        // a state is shown.
        show(null);
    }

    public void setOnRetryClickListener(OnClickListener listener) {
        retryListener = listener;
    }

    public void showLoading() {
        show(loadingView);
    }

    public void showContent() {
        show(null);
    }

    public void showEmpty(String message) {
        messageView.setText(message);
        // The empty state ignores taps; only showError wires the retry listener.
        messageView.setOnClickListener(null);
        show(messageView);
    }

    public void showError() {
        messageView.setText(R.string.status_error_retry);
        // The listener is read now, so one set after showError takes effect only at the next
        // showError.
        messageView.setOnClickListener(retryListener);
        show(messageView);
    }

    /**
     * Null shows the content.
     */
    private void show(View statusView) {
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            boolean isStatus = child == loadingView || child == messageView;
            child.setVisibility((isStatus ? child == statusView : statusView == null) ? VISIBLE : GONE);
        }
    }
}
