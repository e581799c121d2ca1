package com.meituan.android.common.fingerprint;

import com.meituan.android.common.fingerprint.supplier.Supplier;

/**
 * Stateless singleton; get delegates to FingerprintManager.getApp every time it is called.
 */
final class AppSupplier implements Supplier {
    private static final AppSupplier INSTANCE = new AppSupplier();
    public static Supplier instance () { return INSTANCE; }
    private AppSupplier () { }

    @Override
    public Object get () { return FingerprintManager.getApp(); }
}
