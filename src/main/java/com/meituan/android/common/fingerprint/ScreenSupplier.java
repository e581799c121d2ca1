package com.meituan.android.common.fingerprint;

import com.meituan.android.common.fingerprint.supplier.Supplier;

/**
 * One instance, no fields; each get returns a fresh FingerprintManager.getScreen result.
 */
final class ScreenSupplier implements Supplier {
    private static final ScreenSupplier INSTANCE = new ScreenSupplier();
    public static Supplier instance () { return INSTANCE; }
    private ScreenSupplier () { }

    @Override
    public Object get () { return FingerprintManager.getScreen(); }
}
