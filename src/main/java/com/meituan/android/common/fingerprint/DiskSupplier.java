package com.meituan.android.common.fingerprint;

import com.meituan.android.common.dfingerprint.collection.app.HardwareInfo;
import com.meituan.android.common.fingerprint.supplier.Supplier;

/**
 * Hands the HardwareInfo to FingerprintManager.getDisk on each get, rather than calling it directly.
 */
final class DiskSupplier implements Supplier {
    public static Supplier of (final HardwareInfo collector) { return new DiskSupplier(collector); }
    private DiskSupplier (final HardwareInfo collector) { this.collector = collector; }
    private final HardwareInfo collector;

    @Override
    public Object get () { return FingerprintManager.getDisk(collector); }
}
