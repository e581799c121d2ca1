/*
 * Adapts a Collector to Supplier; get returns collector.getHardware, re-read on every call.
 */
package com.meituan.android.common.fingerprint;

import com.meituan.android.common.fingerprint.collector.Collector;
import com.meituan.android.common.fingerprint.supplier.Supplier;

final class HardwareSupplier implements Supplier {
    /**
     * A fresh wrapper per call; the reference is kept unchecked, so null fails inside get.
     */
    public static Supplier of (final Collector collector) { return new HardwareSupplier(collector); }
    private HardwareSupplier (final Collector collector) { this.collector = collector; }
    private final Collector collector;

    @Override
    public Object get () { return collector.getHardware(); }
}
