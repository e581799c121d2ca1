package com.meituan.android.common.fingerprint;

import com.meituan.android.common.fingerprint.supplier.Supplier;

/**
 * Single instance with no fields; get defers to FingerprintManager.getLocale on every call.
 */
final class LocaleSupplier implements Supplier {
    private static final LocaleSupplier INSTANCE = new LocaleSupplier();
    public static Supplier instance () { return INSTANCE; }
    private LocaleSupplier () { }

    @Override
    public Object get () { return FingerprintManager.getLocale(); }
}
