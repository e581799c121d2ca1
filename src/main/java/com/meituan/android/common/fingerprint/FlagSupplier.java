package com.meituan.android.common.fingerprint;

import com.meituan.android.common.fingerprint.supplier.Supplier;

/**
 * Stateless singleton; get forwards to FingerprintManager.getFlag each time it is called.
 */
final class FlagSupplier implements Supplier {
    private static final FlagSupplier INSTANCE = new FlagSupplier();
    public static Supplier instance () { return INSTANCE; }
    private FlagSupplier () { }

    @Override
    public Object get () { return FingerprintManager.getFlag(); }
}
