package com.meituan.android.common.fingerprint;

import com.meituan.android.common.dfingerprint.collection.app.TelephonyInfo;
import com.meituan.android.common.fingerprint.supplier.Supplier;

/**
 * Same shape as the access supplier but asks FingerprintManager.getSourceState; each get makes a fresh
 * call.
 */
final class SourceStateSupplier implements Supplier {
    public static Supplier of (final TelephonyInfo source) { return new SourceStateSupplier(source); }
    private SourceStateSupplier (final TelephonyInfo source) { this.source = source; }
    private final TelephonyInfo source;

    @Override
    public Object get () { return FingerprintManager.getSourceState(source); }
}
