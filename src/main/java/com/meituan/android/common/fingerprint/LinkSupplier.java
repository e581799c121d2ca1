package com.meituan.android.common.fingerprint;

import com.meituan.android.common.fingerprint.supplier.Supplier;

/**
 * Like OwnerSupplier, stores a PicassoCache instance but passes it to PicassoCache.getLink
 * instead.
 */
final class LinkSupplier implements Supplier {
    public static Supplier of (final PicassoCache owner) { return new LinkSupplier(owner); }
    private LinkSupplier (final PicassoCache owner) { this.owner = owner; }
    private final PicassoCache owner;

    @Override
    public Object get () { return PicassoCache.getLink(owner); }
}
