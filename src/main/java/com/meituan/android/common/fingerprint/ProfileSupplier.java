package com.meituan.android.common.fingerprint;

import com.meituan.android.common.fingerprint.supplier.Supplier;

/**
 * One shared stateless instance; each get defers to FingerprintManager.getProfile without caching
 * anything.
 */
final class ProfileSupplier implements Supplier {
    private static final ProfileSupplier INSTANCE = new ProfileSupplier();
    public static Supplier instance () { return INSTANCE; }
    private ProfileSupplier () { }

    @Override
    public Object get () { return FingerprintManager.getProfile(); }
}
