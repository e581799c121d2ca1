package com.meituan.android.common.fingerprint;

import com.meituan.android.common.fingerprint.supplier.Supplier;

/**
 * Stateless singleton; get delegates to FingerprintManager.getDisplay every time it is called.
 */
final class DisplaySupplier implements Supplier {
    private static final DisplaySupplier INSTANCE = new DisplaySupplier();
    public static Supplier instance () { return INSTANCE; }
    private DisplaySupplier () { }

    @Override
    public Object get () { return FingerprintManager.getDisplay(); }
}
