/*
 * Wraps a call to FocusManager.log for one page in a Runnable, so the log happens whenever the
 * task is run rather than when of is called.
 */
package com.meituan.android.yoda.data;

final class LogTask implements Runnable {
    private final FocusManager target;
    private final String pageKey;
    private final String pageName;

    private LogTask(FocusManager target, String pageKey, String pageName) {
        this.target = target;
        this.pageKey = pageKey;
        this.pageName = pageName;
    }

    public static Runnable of(FocusManager target, String pageKey, String pageName) {
        return new LogTask(target, pageKey, pageName);
    }

    private static Runnable create(FocusManager target, String pageKey, String pageName) {
        return new LogTask(target, pageKey, pageName);
    }

    @Override
    public void run() {
        // Uses the key and name captured by of, not any later page state.
        target.log(pageKey, pageName);
    }
}
