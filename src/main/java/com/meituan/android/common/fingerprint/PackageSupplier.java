package com.meituan.android.common.fingerprint;

import com.meituan.android.common.fingerprint.supplier.Supplier;

/**
 * Stateless singleton; get delegates to FingerprintManager.getPackage every time it is called.
 */
final class PackageSupplier implements Supplier {
    private static final PackageSupplier INSTANCE = new PackageSupplier();
    public static Supplier instance () { return INSTANCE; }
    private PackageSupplier () { }

    @Override
    public Object get () { return FingerprintManager.getPackage(); }
}
