/*
 * Runnable that calls the trade-number fragment's runPostedTask each time it runs.
 */
package com.meituan.android.yoda.fragment;

final class TradeNumberRunnable implements Runnable {
    private final TradeNumberFragment fragment;

    private TradeNumberRunnable(TradeNumberFragment fragment) {
        this.fragment = fragment;
    }

    /**
     * Each call makes a new instance that holds the given fragment until it is discarded.
     */
    public static Runnable create(TradeNumberFragment fragment) {
        return new TradeNumberRunnable(fragment);
    }

    @Override
    public void run() {
        fragment.runPostedTask();
    }
}
