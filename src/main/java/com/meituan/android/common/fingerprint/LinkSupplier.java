package com.meituan.android.common.fingerprint;

import com.meituan.android.common.fingerprint.supplier.Supplier;

/**
 * Like OwnerSupplier, stores a FingerprintManager instance but passes it to FingerprintManager.getLink
 * instead.
 */
final class LinkSupplier implements Supplier {
    public static Supplier of (final FingerprintManager owner) { return new LinkSupplier(owner); }
    private LinkSupplier (final FingerprintManager owner) { this.owner = owner; }
    private final FingerprintManager owner;

    @Override
    public Object get () { return FingerprintManager.getLink(owner); }
}
