package com.meituan.android.common.fingerprint;

import com.meituan.android.common.fingerprint.supplier.Supplier;

/**
 * Stateless; get returns FingerprintManager.getEnvironment afresh on every call, with nothing stored
 * here.
 */
final class EnvironmentSupplier implements Supplier {
    private static final EnvironmentSupplier INSTANCE = new EnvironmentSupplier();
    public static Supplier instance () { return INSTANCE; }
    private EnvironmentSupplier () { }

    @Override
    public Object get () { return FingerprintManager.getEnvironment(); }
}
