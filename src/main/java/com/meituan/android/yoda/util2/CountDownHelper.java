/*
 * Wraps an Android CountDownTimer so each tick reports the remaining whole seconds, with a retry
 * suffix, to a ResultCallback, and the finish calls an optional Dismissable. create builds the
 * helper, start and cancel drive it, and the running flag tracks whether the timer was started and
 * has not yet finished or been cancelled.
 */
package com.meituan.android.yoda.util2;

import android.os.CountDownTimer;

import com.meituan.android.yoda.interfaces.Dismissable;
import com.meituan.android.yoda.interfaces.ResultCallback;

public class CountDownHelper {

    private CountDownTimer timer;
    /**
     * Set by start, cleared by cancel and by onFinish; it is not touched by ticks.
     */
    private boolean running = false;

    private CountDownHelper(long millisInFuture, long countDownInterval, final ResultCallback<String> callback, final Dismissable dismissable) {
        timer = new CountDownTimer(millisInFuture, countDownInterval) {
            @Override
            public void onTick(long millisUntilFinished) {
                // Integer division truncates, so 4999 ms remaining is shown as 4 seconds.
                callback.onResult(String.valueOf(millisUntilFinished / 1000) + "s后重试");
            }

            @Override
            public void onFinish() {
                running = false;
                if (dismissable != null) {
                    dismissable.dismiss();
                }
            }
        };
    }

    public static CountDownHelper create(long millisInFuture, long countDownInterval, final ResultCallback<String> callback, final Dismissable dismissable) {
        return new CountDownHelper(millisInFuture, countDownInterval, callback, dismissable);
    }

    public boolean isRunning() {
        return running;
    }

    public void start() {
        running = true;
        timer.start();
    }

    public void cancel() {
        running = false;
        timer.cancel();
    }
}
