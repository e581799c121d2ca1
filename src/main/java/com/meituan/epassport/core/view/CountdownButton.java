/*
 * Drives a 60-second CountDownTimer that rewrites the label each second while the button is
 * disabled; reset re-enables it and restores the get-code label. When the timer ends it only
 * notifies the CompletionListener, so re-enabling is left to that listener or a reset call.
 */
package com.meituan.epassport.core.view;

import android.content.Context;
import android.os.CountDownTimer;
import android.support.v7.widget.AppCompatButton;
import android.util.AttributeSet;

import com.meituan.epassport.R;

/**
 * "Get code" button: after a code is sent it counts the resend delay down and stays disabled.
 */
public class CountdownButton extends AppCompatButton {
    private static final long COUNTDOWN_MILLIS = 60 * 1000L;

    private CountDownTimer timer;
    private CompletionListener completionListener;

    public CountdownButton(Context context) {
        super(context);
    }

    public CountdownButton(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setCompletionListener(CompletionListener completionListener) {
        this.completionListener = completionListener;
    }

    public void startCountdown() {
        // Stops a running timer first, so a second start never leaves two timers writing the
        // label.
        cancelTimer();
        setEnabled(false);
        timer = new CountDownTimer(COUNTDOWN_MILLIS, 1000L) {
            @Override
            public void onTick(long millisUntilFinished) {
                // Seconds are truncated: 42,700 ms left shows 42.
                setText(getResources().getString(R.string.epassport_countdown, (int) (millisUntilFinished / 1000)));
            }

            @Override
            public void onFinish() {
                // Cleared so a later cancelTimer has nothing to cancel; the button stays disabled
                // here.
                timer = null;
                if (completionListener != null) {
                    completionListener.onCountdownFinished();
                }
            }
        }.start();
    }

    public void reset() {
        cancelTimer();
        setEnabled(true);
        setText(R.string.epassport_get_code);
    }

    private void cancelTimer() {
        if (timer != null) {
            timer.cancel();
            timer = null;
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        // Stops ticks on a detached view; the listener is then not called.
        cancelTimer();
        super.onDetachedFromWindow();
    }

    public interface CompletionListener {
        void onCountdownFinished();
    }
}
