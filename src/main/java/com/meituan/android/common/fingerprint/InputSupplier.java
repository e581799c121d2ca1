package com.meituan.android.common.fingerprint;

import com.meituan.android.common.fingerprint.supplier.Supplier;

/**
 * One instance, no fields; each get returns a fresh FingerprintManager.getInput result.
 */
final class InputSupplier implements Supplier {
    private static final InputSupplier INSTANCE = new InputSupplier();
    public static Supplier instance () { return INSTANCE; }
    private InputSupplier () { }

    @Override
    public Object get () { return FingerprintManager.getInput(); }
}
