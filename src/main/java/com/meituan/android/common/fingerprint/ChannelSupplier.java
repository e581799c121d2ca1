/*
 * Shares one eagerly created instance whose get forwards to FingerprintManager.getChannel, holding
 * no state.
 */
package com.meituan.android.common.fingerprint;

import com.meituan.android.common.fingerprint.supplier.Supplier;

final class ChannelSupplier implements Supplier {
    private static final ChannelSupplier INSTANCE = new ChannelSupplier();
    public static Supplier instance () { return INSTANCE; }
    /**
     * The private constructor keeps INSTANCE the only object.
     */
    private ChannelSupplier () { }

    @Override
    public Object get () { return FingerprintManager.getChannel(); }
}
