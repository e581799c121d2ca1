package com.meituan.android.common.fingerprint;

import com.meituan.android.common.fingerprint.supplier.Supplier;

/**
 * Shared stateless instance; every get call goes straight to FingerprintManager.getBoot.
 */
final class BootSupplier implements Supplier {
    private static final BootSupplier INSTANCE = new BootSupplier();
    public static Supplier instance () { return INSTANCE; }
    private BootSupplier () { }

    @Override
    public Object get () { return FingerprintManager.getBoot(); }
}
