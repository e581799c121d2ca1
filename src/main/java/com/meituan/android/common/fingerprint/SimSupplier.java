/*
 * Adapts a HardwareInfo to Supplier; get returns its getSimInfo result on every call.
 */
package com.meituan.android.common.fingerprint;

import com.meituan.android.common.dfingerprint.collection.app.HardwareInfo;
import com.meituan.android.common.fingerprint.supplier.Supplier;

final class SimSupplier implements Supplier {
    /**
     * New instance per call; the collector is stored without a null check.
     */
    public static Supplier of (final HardwareInfo collector) { return new SimSupplier(collector); }
    private SimSupplier (final HardwareInfo collector) { this.collector = collector; }
    private final HardwareInfo collector;

    @Override
    public Object get () { return collector.getSimInfo(); }
}
