package com.meituan.android.common.fingerprint;

import com.meituan.android.common.fingerprint.supplier.Fallback;
import com.meituan.android.common.fingerprint.supplier.Supplier;

/**
 * Delegates to Fallback.get rather than FingerprintManager; one shared instance with no state of its
 * own.
 */
final class DefaultSupplier implements Supplier {
    private static final DefaultSupplier INSTANCE = new DefaultSupplier();
    public static Supplier instance () { return INSTANCE; }
    private DefaultSupplier () { }

    @Override
    public Object get () { return Fallback.get(); }
}
