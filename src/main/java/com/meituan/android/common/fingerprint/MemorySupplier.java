package com.meituan.android.common.fingerprint;

import com.meituan.android.common.dfingerprint.collection.app.HardwareInfo;
import com.meituan.android.common.fingerprint.supplier.Supplier;

/**
 * Hands the HardwareInfo to FingerprintManager.getMemory on each get, rather than calling it directly.
 */
final class MemorySupplier implements Supplier {
    public static Supplier of (final HardwareInfo collector) { return new MemorySupplier(collector); }
    private MemorySupplier (final HardwareInfo collector) { this.collector = collector; }
    private final HardwareInfo collector;

    @Override
    public Object get () { return FingerprintManager.getMemory(collector); }
}
