package com.meituan.android.common.fingerprint;

import android.net.wifi.ScanResult;

import java.util.Comparator;

/**
 * Raw Comparator: elements must be ScanResult, or compare throws ClassCastException before
 * delegating to FingerprintManager.
 */
final class ScanResultComparator implements Comparator {
    private static final ScanResultComparator INSTANCE = new ScanResultComparator();
    public static Comparator instance () { return INSTANCE; }
    private ScanResultComparator () { }

    @Override
    public int compare (final Object first, final Object second) { return FingerprintManager.compareScanResults((ScanResult) first, (ScanResult) second); }
}
