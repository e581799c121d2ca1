/*
 * Wraps a call to FocusManager.report for one page in a Runnable, so the report can be queued and
 * run later, possibly on another thread.
 */
package com.meituan.android.yoda.data;

final class ReportTask implements Runnable {
    private final FocusManager target;
    private final String pageKey;
    private final String pageName;

    private ReportTask(FocusManager target, String pageKey, String pageName) {
        this.target = target;
        this.pageKey = pageKey;
        this.pageName = pageName;
    }

    public static Runnable of(FocusManager target, String pageKey, String pageName) {
        return new ReportTask(target, pageKey, pageName);
    }

    private static Runnable create(FocusManager target, String pageKey, String pageName) {
        return new ReportTask(target, pageKey, pageName);
    }

    @Override
    public void run() {
        // Passes the key and name fixed at construction, so later page changes do not alter what
        // this task reports.
        target.report(pageKey, pageName);
    }
}
