/*
 * Wraps a Collector so its getKernel result can be fetched through Supplier.get, with no caching.
 */
package com.meituan.android.common.fingerprint;

import com.meituan.android.common.fingerprint.collector.Collector;
import com.meituan.android.common.fingerprint.supplier.Supplier;

final class KernelSupplier implements Supplier {
    public static Supplier of (final Collector collector) { return new KernelSupplier(collector); }
    private KernelSupplier (final Collector collector) { this.collector = collector; }
    /**
     * Set once in the constructor; a null value throws NullPointerException in get.
     */
    private final Collector collector;

    @Override
    public Object get () { return collector.getKernel(); }
}
