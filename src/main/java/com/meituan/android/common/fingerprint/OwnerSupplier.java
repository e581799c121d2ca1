package com.meituan.android.common.fingerprint;

import com.meituan.android.common.fingerprint.supplier.Supplier;

/**
 * Keeps a FingerprintManager instance and passes it to the static FingerprintManager.getOwner on each get.
 */
final class OwnerSupplier implements Supplier {
    public static Supplier of (final FingerprintManager owner) { return new OwnerSupplier(owner); }
    private OwnerSupplier (final FingerprintManager owner) { this.owner = owner; }
    private final FingerprintManager owner;

    @Override
    public Object get () { return FingerprintManager.getOwner(owner); }
}
