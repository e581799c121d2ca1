/*
 * Adapts an AppInfoCollector to Supplier; get returns its getAppHash result, and nothing here
 * reads location.
 */
package com.meituan.android.common.fingerprint;

import com.meituan.android.common.dfingerprint.collection.app.AppInfoCollector;
import com.meituan.android.common.fingerprint.supplier.Supplier;

final class GpsSupplier implements Supplier {
    /**
     * A null collector is stored as is and fails in get.
     */
    public static Supplier of (final AppInfoCollector collector) { return new GpsSupplier(collector); }
    private GpsSupplier (final AppInfoCollector collector) { this.collector = collector; }
    private final AppInfoCollector collector;

    @Override
    public Object get () { return collector.getAppHash(); }
}
