/*
 * Adapts a Collector to Supplier; get returns collector.getBrand on each call, caching nothing.
 */
package com.meituan.android.common.fingerprint;

import com.meituan.android.common.fingerprint.collector.Collector;
import com.meituan.android.common.fingerprint.supplier.Supplier;

final class BrandSupplier implements Supplier {
    /**
     * Each call makes a new instance; a null collector fails only later, inside get.
     */
    public static Supplier of (final Collector collector) { return new BrandSupplier(collector); }
    private BrandSupplier (final Collector collector) { this.collector = collector; }
    private final Collector collector;

    @Override
    public Object get () { return collector.getBrand(); }
}
