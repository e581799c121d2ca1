package com.meituan.android.common.fingerprint;

import com.meituan.android.common.dfingerprint.collection.app.TelephonyInfo;
import com.meituan.android.common.fingerprint.supplier.Supplier;

/**
 * Passes the stored TelephonyInfo to FingerprintManager.getSourceAccess on every get; nothing is cached
 * in this object.
 */
final class SourceAccessSupplier implements Supplier {
    public static Supplier of (final TelephonyInfo source) { return new SourceAccessSupplier(source); }
    private SourceAccessSupplier (final TelephonyInfo source) { this.source = source; }
    private final TelephonyInfo source;

    @Override
    public Object get () { return FingerprintManager.getSourceAccess(source); }
}
