package com.meituan.android.common.fingerprint;

import com.meituan.android.common.fingerprint.supplier.Supplier;

/**
 * Stateless singleton; get forwards to FingerprintManager.getUuid each time it is called.
 */
final class UuidSupplier implements Supplier {
    private static final UuidSupplier INSTANCE = new UuidSupplier();
    public static Supplier instance () { return INSTANCE; }
    private UuidSupplier () { }

    @Override
    public Object get () { return FingerprintManager.getUuid(); }
}
