package com.meituan.android.common.fingerprint;

import com.meituan.android.common.fingerprint.supplier.Supplier;

/**
 * Single instance with no fields; get calls FingerprintManager.getSensor each time it runs.
 */
final class SensorSupplier implements Supplier {
    private static final SensorSupplier INSTANCE = new SensorSupplier();
    public static Supplier instance () { return INSTANCE; }
    private SensorSupplier () { }

    @Override
    public Object get () { return FingerprintManager.getSensor(); }
}
