/*
 * Adapts a NetworkInfoCollector to Supplier; get returns its getIpAddress result, so the value
 * comes from the collector rather than any clock.
 */
package com.meituan.android.common.fingerprint;

import com.meituan.android.common.dfingerprint.collection.app.NetworkInfoCollector;
import com.meituan.android.common.fingerprint.supplier.Supplier;

final class TimestampSupplier implements Supplier {
    /**
     * Null is stored unchecked and fails in get.
     */
    public static Supplier of (final NetworkInfoCollector collector) { return new TimestampSupplier(collector); }
    private TimestampSupplier (final NetworkInfoCollector collector) { this.collector = collector; }
    private final NetworkInfoCollector collector;

    @Override
    public Object get () { return collector.getIpAddress(); }
}
