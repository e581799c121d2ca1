/*
 * Adapts a HardwareInfo to Supplier; get calls its getSensorList directly on each call rather than
 * through FingerprintManager.
 */
package com.meituan.android.common.fingerprint;

import com.meituan.android.common.dfingerprint.collection.app.HardwareInfo;
import com.meituan.android.common.fingerprint.supplier.Supplier;

final class SensorListSupplier implements Supplier {
    /**
     * Not cached: every call builds a new wrapper, and null is stored unchecked.
     */
    public static Supplier of (final HardwareInfo collector) { return new SensorListSupplier(collector); }
    private SensorListSupplier (final HardwareInfo collector) { this.collector = collector; }
    private final HardwareInfo collector;

    @Override
    public Object get () { return collector.getSensorList(); }
}
