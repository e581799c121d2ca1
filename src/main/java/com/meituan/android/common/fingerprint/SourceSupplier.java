/*
 * Adapts a TelephonyInfo to Supplier; get calls source.getInfo directly, unlike the sibling
 * suppliers that pass TelephonyInfo to FingerprintManager.
 */
package com.meituan.android.common.fingerprint;

import com.meituan.android.common.dfingerprint.collection.app.TelephonyInfo;
import com.meituan.android.common.fingerprint.supplier.Supplier;

final class SourceSupplier implements Supplier {
    /**
     * A null source fails only once get runs.
     */
    public static Supplier of (final TelephonyInfo source) { return new SourceSupplier(source); }
    private SourceSupplier (final TelephonyInfo source) { this.source = source; }
    private final TelephonyInfo source;

    @Override
    public Object get () { return source.getInfo(); }
}
