package com.meituan.android.common.fingerprint;

import com.meituan.android.common.dfingerprint.collection.app.NetworkInfoCollector;
import com.meituan.android.common.fingerprint.supplier.Supplier;

/**
 * get yields NetworkInfoCollector.getMacAddress, not an app list; the class name does not match
 * the value.
 */
final class AppListSupplier implements Supplier {
    public static Supplier of (final NetworkInfoCollector collector) { return new AppListSupplier(collector); }
    private AppListSupplier (final NetworkInfoCollector collector) { this.collector = collector; }
    private final NetworkInfoCollector collector;

    @Override
    public Object get () { return collector.getMacAddress(); }
}
