package com.meituan.android.common.fingerprint;

/**
 * Shared Runnable; run performs FingerprintManager.runCollection on whichever thread executes it.
 */
final class CollectorTask implements Runnable {
    private static final CollectorTask INSTANCE = new CollectorTask();
    public static Runnable instance () { return INSTANCE; }
    private CollectorTask () { }

    @Override
    public void run () { FingerprintManager.runCollection(); }
}
