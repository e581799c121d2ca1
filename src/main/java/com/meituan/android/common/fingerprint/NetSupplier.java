package com.meituan.android.common.fingerprint;

import com.meituan.android.common.fingerprint.supplier.Supplier;

/**
 * One instance, no fields; each get returns a fresh FingerprintManager.getNet result.
 */
final class NetSupplier implements Supplier {
    private static final NetSupplier INSTANCE = new NetSupplier();
    public static Supplier instance () { return INSTANCE; }
    private NetSupplier () { }

    @Override
    public Object get () { return FingerprintManager.getNet(); }
}
