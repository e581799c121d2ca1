/*
 * Adapts a HardwareInfo to Supplier; get calls its getCpu directly instead of routing through
 * FingerprintManager.
 */
package com.meituan.android.common.fingerprint;

import com.meituan.android.common.dfingerprint.collection.app.HardwareInfo;
import com.meituan.android.common.fingerprint.supplier.Supplier;

final class CpuSupplier implements Supplier {
    /**
     * Returns a new wrapper per call; the collector is not null-checked.
     */
    public static Supplier of (final HardwareInfo collector) { return new CpuSupplier(collector); }
    private CpuSupplier (final HardwareInfo collector) { this.collector = collector; }
    private final HardwareInfo collector;

    @Override
    public Object get () { return collector.getCpu(); }
}
