/*
 * Each event builds a new FocusManager around an optional ViewAnalytics and queues a task on one
 * executor shared by all instances. Resume and focus use a task from LogTask.of; pause and click
 * use one from ReportTask.of. log and report write a line prefixed "view" or "event" at error
 * level, with the view's fields appended by describe. stop shuts that shared executor down for
 * every instance at once.
 */
package com.meituan.android.yoda.data;

import com.meituan.android.yoda.util2.TaskExecutor;
import com.meituan.android.yoda.util2.YodaLog;

/**
 * Records the events of the Yoda screens: a page's resume and pause under its key and name, and
 * focus and clicks on views that carry ViewAnalytics. The records are written to the Yoda log on a
 * worker thread.
 */
public final class FocusManager {
    private static final String TAG = "analytics";
    /**
     * Static, so all instances queue on this one executor.
     */
    private static final TaskExecutor executor = TaskExecutor.create();
    /**
     * Not final: release sets it to null, after which records carry no fields and focus or click
     * events pass a null name.
     */
    private ViewAnalytics view;

    private FocusManager(ViewAnalytics view) {
        this.view = view;
    }

    public static FocusManager get(Object page) {
        // A page that does not implement ViewAnalytics yields a manager with no view, so its
        // records end after the key and name.
        return new FocusManager(page instanceof ViewAnalytics ? (ViewAnalytics) page : null);
    }

    public static FocusManager from(ViewAnalytics view) {
        return new FocusManager(view);
    }

    public void onPageResume(String pageKey, String pageName) {
        executor.execute(LogTask.of(this, pageKey, pageName));
    }

    public void onPagePause(String pageKey, String pageName) {
        executor.execute(ReportTask.of(this, pageKey, pageName));
    }

    public void onFocusGained() {
        // The bid is read now, on the calling thread, while describe reads the view's fields later
        // on the worker thread.
        executor.execute(LogTask.of(this, "focus", view == null ? null : view.getBid()));
    }

    public void apply() {
        executor.execute(ReportTask.of(this, "click", view == null ? null : view.getBid()));
    }

    void log(String key, String name) {
        YodaLog.logError(TAG, "view " + key + " " + name + describe());
    }

    void report(String key, String name) {
        YodaLog.logError(TAG, "event " + key + " " + name + describe());
    }

    void release() {
        view = null;
    }

    void stop() {
        executor.shutdown();
    }

    /**
     * E.g. requestCode "r", type 3, action "a" and duration 1200 give " requestCode:r type:3
     * action:a duration:1200"; with no view nothing is added.
     */
    private String describe() {
        return view == null ? "" : " requestCode:" + view.getRequestCode() + " type:" + view.getConfirmType()
                + " action:" + view.getAction() + " duration:" + view.getPageDuration();
    }

    /**
     * The analytics fields a view or page carries; the setters chain.
     */
    public interface ViewAnalytics {
        ViewAnalytics setBid(String bid);

        String getBid();

        ViewAnalytics setConfirmType(int confirmType);

        int getConfirmType();

        ViewAnalytics setRequestCode(String requestCode);

        String getRequestCode();

        ViewAnalytics setPageDuration(long pageDuration);

        long getPageDuration();

        ViewAnalytics setAction(String action);

        String getAction();
    }

    /**
     * Holds the analytics fields for one view or page.
     */
    public static class ViewEventRecorder implements ViewAnalytics {
        /**
         * Fields stay null or 0 until set; the setters return this, so one expression can fill a
         * recorder, as BaseFragment does on pause.
         */
        private String bid;
        private int confirmType;
        private String requestCode;
        private long pageDuration;
        private String action;

        @Override
        public ViewAnalytics setBid(String bid) {
            this.bid = bid;
            return this;
        }

        @Override
        public String getBid() {
            return bid;
        }

        @Override
        public ViewAnalytics setConfirmType(int confirmType) {
            this.confirmType = confirmType;
            return this;
        }

        @Override
        public int getConfirmType() {
            return confirmType;
        }

        @Override
        public ViewAnalytics setRequestCode(String requestCode) {
            this.requestCode = requestCode;
            return this;
        }

        @Override
        public String getRequestCode() {
            return requestCode;
        }

        @Override
        public ViewAnalytics setPageDuration(long pageDuration) {
            this.pageDuration = pageDuration;
            return this;
        }

        @Override
        public long getPageDuration() {
            return pageDuration;
        }

        @Override
        public ViewAnalytics setAction(String action) {
            this.action = action;
            return this;
        }

        @Override
        public String getAction() {
            return action;
        }
    }
}
