/*
 * Adapts a Collector to Supplier; get returns collector.getVersion, read fresh on every call.
 */
package com.meituan.android.common.fingerprint;

import com.meituan.android.common.fingerprint.collector.Collector;
import com.meituan.android.common.fingerprint.supplier.Supplier;

final class VersionSupplier implements Supplier {
    /**
     * Each call yields a separate instance; a null collector throws only inside get.
     */
    public static Supplier of (final Collector collector) { return new VersionSupplier(collector); }
    private VersionSupplier (final Collector collector) { this.collector = collector; }
    private final Collector collector;

    @Override
    public Object get () { return collector.getVersion(); }
}
