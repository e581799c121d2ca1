package com.meituan.android.common.fingerprint;

import com.meituan.android.common.fingerprint.supplier.Supplier;

/**
 * Stateless singleton; get forwards to FingerprintManager.getHash each time it is called.
 */
final class HashSupplier implements Supplier {
    private static final HashSupplier INSTANCE = new HashSupplier();
    public static Supplier instance () { return INSTANCE; }
    private HashSupplier () { }

    @Override
    public Object get () { return FingerprintManager.getHash(); }
}
