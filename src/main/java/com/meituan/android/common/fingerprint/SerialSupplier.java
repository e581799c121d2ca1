/*
 * Adapts a Collector to Supplier; get returns collector.getSerial anew each call.
 */
package com.meituan.android.common.fingerprint;

import com.meituan.android.common.fingerprint.collector.Collector;
import com.meituan.android.common.fingerprint.supplier.Supplier;

final class SerialSupplier implements Supplier {
    /**
     * Each call gives a distinct instance; a null collector only fails later, in get.
     */
    public static Supplier of (final Collector collector) { return new SerialSupplier(collector); }
    private SerialSupplier (final Collector collector) { this.collector = collector; }
    private final Collector collector;

    @Override
    public Object get () { return collector.getSerial(); }
}
