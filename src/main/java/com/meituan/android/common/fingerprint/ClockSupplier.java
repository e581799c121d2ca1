package com.meituan.android.common.fingerprint;

import com.meituan.android.common.fingerprint.supplier.Supplier;

/**
 * Shared stateless instance; get returns whatever FingerprintManager.getClock yields at that moment.
 */
final class ClockSupplier implements Supplier {
    private static final ClockSupplier INSTANCE = new ClockSupplier();
    public static Supplier instance () { return INSTANCE; }
    private ClockSupplier () { }

    @Override
    public Object get () { return FingerprintManager.getClock(); }
}
