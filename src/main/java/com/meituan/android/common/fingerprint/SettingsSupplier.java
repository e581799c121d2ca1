package com.meituan.android.common.fingerprint;

import com.meituan.android.common.fingerprint.supplier.Supplier;

/**
 * Stateless singleton; get forwards to FingerprintManager.getSettings each time it is called.
 */
final class SettingsSupplier implements Supplier {
    private static final SettingsSupplier INSTANCE = new SettingsSupplier();
    public static Supplier instance () { return INSTANCE; }
    private SettingsSupplier () { }

    @Override
    public Object get () { return FingerprintManager.getSettings(); }
}
