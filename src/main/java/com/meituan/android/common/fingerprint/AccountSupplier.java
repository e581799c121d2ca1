/*
 * Adapts an AppInfoCollector to Supplier; get returns its getInstalledAppCount result, re-read on
 * each call.
 */
package com.meituan.android.common.fingerprint;

import com.meituan.android.common.dfingerprint.collection.app.AppInfoCollector;
import com.meituan.android.common.fingerprint.supplier.Supplier;

final class AccountSupplier implements Supplier {
    /**
     * No null check here: a null collector surfaces as NullPointerException only when get runs.
     */
    public static Supplier of (final AppInfoCollector collector) { return new AccountSupplier(collector); }
    private AccountSupplier (final AppInfoCollector collector) { this.collector = collector; }
    private final AppInfoCollector collector;

    @Override
    public Object get () { return collector.getInstalledAppCount(); }
}
