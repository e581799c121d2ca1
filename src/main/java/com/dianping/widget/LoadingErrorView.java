/*
 * Shows a failure message with a retry button stacked in the center; pressing the button calls the
 * listener set through setOnRetryListener.
 */
package com.dianping.widget;

import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * A failed load: the message and a retry button that calls the listener.
 */
public class LoadingErrorView extends LinearLayout {

    public interface OnRetryListener {
        void onRetry(View view);
    }

    private final TextView message;
    private final Button retry;

    public LoadingErrorView(Context context) {
        super(context);
        setOrientation(VERTICAL);
        setGravity(Gravity.CENTER);
        message = new TextView(context);
        addView(message);
        retry = new Button(context);
        retry.setText("重试");
        addView(retry);
    }

    public void setMessage(CharSequence text) {
        message.setText(text);
    }

    /**
     * Each call replaces the button's click handler; with a null listener, clicks do nothing.
     */
    public void setOnRetryListener(final OnRetryListener listener) {
        retry.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    // The listener gets the whole error view rather than the button that was
                    // pressed.
                    listener.onRetry(LoadingErrorView.this);
                }
            }
        });
    }
}
