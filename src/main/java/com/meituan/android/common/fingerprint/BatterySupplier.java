package com.meituan.android.common.fingerprint;

import com.meituan.android.common.fingerprint.supplier.Supplier;

/**
 * No state, so one instance suffices; get reads FingerprintManager.getBattery per call.
 */
final class BatterySupplier implements Supplier {
    private static final BatterySupplier INSTANCE = new BatterySupplier();
    public static Supplier instance () { return INSTANCE; }
    private BatterySupplier () { }

    @Override
    public Object get () { return FingerprintManager.getBattery(); }
}
