package com.meituan.android.common.fingerprint;

import com.meituan.android.common.dfingerprint.collection.app.AppInfoCollector;
import com.meituan.android.common.fingerprint.supplier.Supplier;

/**
 * Passes the AppInfoCollector to FingerprintManager.getCell on every get; what that returns is decided
 * there.
 */
final class CellSupplier implements Supplier {
    public static Supplier of (final AppInfoCollector collector) { return new CellSupplier(collector); }
    private CellSupplier (final AppInfoCollector collector) { this.collector = collector; }
    private final AppInfoCollector collector;

    @Override
    public Object get () { return FingerprintManager.getCell(collector); }
}
