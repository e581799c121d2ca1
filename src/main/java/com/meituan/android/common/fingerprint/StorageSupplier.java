package com.meituan.android.common.fingerprint;

import com.meituan.android.common.fingerprint.supplier.Supplier;

/**
 * Stateless singleton; get delegates to FingerprintManager.getStorage every time it is called.
 */
final class StorageSupplier implements Supplier {
    private static final StorageSupplier INSTANCE = new StorageSupplier();
    public static Supplier instance () { return INSTANCE; }
    private StorageSupplier () { }

    @Override
    public Object get () { return FingerprintManager.getStorage(); }
}
