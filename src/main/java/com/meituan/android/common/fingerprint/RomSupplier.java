package com.meituan.android.common.fingerprint;

import com.meituan.android.common.fingerprint.supplier.Supplier;

/**
 * Stateless singleton; get delegates to FingerprintManager.getRom on every call.
 */
final class RomSupplier implements Supplier {
    private static final RomSupplier INSTANCE = new RomSupplier();
    public static Supplier instance () { return INSTANCE; }
    private RomSupplier () { }

    @Override
    public Object get () { return FingerprintManager.getRom(); }
}
