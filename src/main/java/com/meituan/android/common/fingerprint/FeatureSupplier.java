package com.meituan.android.common.fingerprint;

import com.meituan.android.common.fingerprint.supplier.Supplier;

/**
 * Stateless singleton; get forwards to FingerprintManager.getFeature each time it is called.
 */
final class FeatureSupplier implements Supplier {
    private static final FeatureSupplier INSTANCE = new FeatureSupplier();
    public static Supplier instance () { return INSTANCE; }
    private FeatureSupplier () { }

    @Override
    public Object get () { return FingerprintManager.getFeature(); }
}
