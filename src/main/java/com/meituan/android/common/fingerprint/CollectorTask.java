package com.meituan.android.common.fingerprint;

/**
 * Shared Runnable; run performs PicassoCache.runCollection on whichever thread executes it.
 */
final class CollectorTask implements Runnable {
    private static final CollectorTask INSTANCE = new CollectorTask();
    public static Runnable instance () { return INSTANCE; }
    private CollectorTask () { }

    @Override
    public void run () { PicassoCache.runCollection(); }
}
