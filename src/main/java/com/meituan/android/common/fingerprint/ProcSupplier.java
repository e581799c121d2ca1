package com.meituan.android.common.fingerprint;

import com.meituan.android.common.dfingerprint.collection.app.HardwareInfo;
import com.meituan.android.common.fingerprint.supplier.Supplier;

/**
 * Hands the HardwareInfo to FingerprintManager.getProc on each get, rather than calling it directly.
 */
final class ProcSupplier implements Supplier {
    public static Supplier of (final HardwareInfo collector) { return new ProcSupplier(collector); }
    private ProcSupplier (final HardwareInfo collector) { this.collector = collector; }
    private final HardwareInfo collector;

    @Override
    public Object get () { return FingerprintManager.getProc(collector); }
}
