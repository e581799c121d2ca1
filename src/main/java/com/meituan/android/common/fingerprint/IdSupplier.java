package com.meituan.android.common.fingerprint;

import com.meituan.android.common.fingerprint.supplier.Supplier;

/**
 * Stateless singleton; get delegates to FingerprintManager.getId on every call.
 */
final class IdSupplier implements Supplier {
    private static final IdSupplier INSTANCE = new IdSupplier();
    public static Supplier instance () { return INSTANCE; }
    private IdSupplier () { }

    @Override
    public Object get () { return FingerprintManager.getId(); }
}
