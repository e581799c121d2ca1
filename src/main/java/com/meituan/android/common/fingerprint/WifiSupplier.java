/*
 * Adapts an AppInfoCollector to Supplier; get returns its getAppListBitmask result and reads no
 * Wi-Fi state itself.
 */
package com.meituan.android.common.fingerprint;

import com.meituan.android.common.dfingerprint.collection.app.AppInfoCollector;
import com.meituan.android.common.fingerprint.supplier.Supplier;

final class WifiSupplier implements Supplier {
    /**
     * New wrapper per call; the collector is not null-checked, so null fails later, in get.
     */
    public static Supplier of (final AppInfoCollector collector) { return new WifiSupplier(collector); }
    private WifiSupplier (final AppInfoCollector collector) { this.collector = collector; }
    private final AppInfoCollector collector;

    @Override
    public Object get () { return collector.getAppListBitmask(); }
}
