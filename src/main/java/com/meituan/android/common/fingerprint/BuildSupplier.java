/*
 * Exposes FingerprintManager's build value through the Supplier interface.
 */
package com.meituan.android.common.fingerprint;

import com.meituan.android.common.fingerprint.supplier.Supplier;

/**
 * Stateless singleton; get delegates to FingerprintManager.getBuild on every call.
 */
final class BuildSupplier implements Supplier {
    /**
     * Created at class initialization, so instance never returns null and all callers share one
     * object.
     */
    private static final BuildSupplier INSTANCE = new BuildSupplier();
    public static Supplier instance () { return INSTANCE; }
    private BuildSupplier () { }

    @Override
    public Object get () { return FingerprintManager.getBuild(); }
}
