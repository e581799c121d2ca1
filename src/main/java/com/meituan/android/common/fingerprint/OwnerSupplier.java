package com.meituan.android.common.fingerprint;

import com.meituan.android.common.fingerprint.supplier.Supplier;

/**
 * Keeps a PicassoCache instance and passes it to the static PicassoCache.getOwner on each get.
 */
final class OwnerSupplier implements Supplier {
    public static Supplier of (final PicassoCache owner) { return new OwnerSupplier(owner); }
    private OwnerSupplier (final PicassoCache owner) { this.owner = owner; }
    private final PicassoCache owner;

    @Override
    public Object get () { return PicassoCache.getOwner(owner); }
}
