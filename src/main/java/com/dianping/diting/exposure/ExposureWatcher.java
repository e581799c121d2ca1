/*
 * Attaches one listener for layout and scroll to the view tree of an activity's content view and
 * forwards both to an ExposureCallback. Layout is passed on at once. Scroll is debounced on the
 * main thread, so a burst of scroll changes gives one onScroll after the delay passes with no
 * further scrolling. A delay of zero or less, such as DELAY_DISABLED, forwards each scroll at
 * once.
 */
package com.dianping.diting.exposure;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.view.View;
import android.view.ViewTreeObserver;

class ExposureWatcher {

    public static final int DELAY_DISABLED = -1;
    public static final int DEFAULT_DELAY = 200;
    public static final int SHORT_DELAY = 100;
    public static final int LONG_DELAY = 500;

    public interface ExposureCallback {
        void onLayout(Context context);
        void onScroll(Context context);
    }

    public static void watch(Activity activity, ExposureCallback callback) {
        watch(activity, callback, DEFAULT_DELAY);
    }

    public static void watch(Activity activity, ExposureCallback callback, int delay) {
        ExposureWatcher.LayoutScrollListener listener = new ExposureWatcher.LayoutScrollListener(activity, callback, delay);
        // The listener hangs on the tree observer of the content frame, so it sees layout and
        // scroll changes anywhere in that tree.
        View mainContainer = activity.findViewById(android.R.id.content);

        ViewTreeObserver vto = mainContainer.getViewTreeObserver();

        vto.addOnGlobalLayoutListener(listener);
        vto.addOnScrollChangedListener(listener);
    }

    private static class LayoutScrollListener implements ViewTreeObserver.OnGlobalLayoutListener,
            ViewTreeObserver.OnScrollChangedListener {

        private static final int MSG_DEBOUNCE = 1;
        private Activity activity;
        private ExposureWatcher.ExposureCallback callback;
        private Handler handler;
        private int delay;

        public LayoutScrollListener(Activity activity, ExposureCallback callback, int delay) {
            // Debounced onScroll always runs on the main looper, whatever thread posted the
            // message.
            this.handler = new Handler(Looper.getMainLooper()) {
                @Override
                public void handleMessage(Message msg) {
                    if (msg.what == MSG_DEBOUNCE && callback != null) {
                        callback.onScroll(activity);
                    }
                }
            };
            this.activity = activity;
            this.callback = callback;
            this.delay = delay;
        }

        @Override
        public void onGlobalLayout() {
            notifyLayout(activity);
        }

        @Override
        public void onScrollChanged() {
            scheduleScroll(activity);
        }

        private void notifyLayout(Context context) {
            if (callback != null) {
                callback.onLayout(context);
            }
        }

        // debounces scroll notifications by the configured delay
        private void scheduleScroll(Context context) {
            if (delay > 0) {
                // Removing the pending message restarts the wait: scrolls at 0, 150 and 300 ms
                // with a 200 ms delay give one onScroll at about 500 ms.
                handler.removeMessages(MSG_DEBOUNCE);
                Message msg = Message.obtain(handler, MSG_DEBOUNCE);
                handler.sendMessageDelayed(msg, delay);
            } else if (callback != null) {
                callback.onScroll(activity);
            }
        }
    }
}
