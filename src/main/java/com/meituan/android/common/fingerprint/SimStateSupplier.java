/*
 * Adapts a TelephonyManager to Supplier by calling its getSimState directly on each get.
 */
package com.meituan.android.common.fingerprint;

import android.telephony.TelephonyManager;

import com.meituan.android.common.fingerprint.supplier.Supplier;

final class SimStateSupplier implements Supplier {
    public static Supplier of (final TelephonyManager telephonyManager) { return new SimStateSupplier(telephonyManager); }
    private SimStateSupplier (final TelephonyManager telephonyManager) { this.telephonyManager = telephonyManager; }
    private final TelephonyManager telephonyManager;

    /**
     * getSimState yields an int, boxed to Integer here; a null manager throws
     * NullPointerException.
     */
    @Override
    public Object get () { return telephonyManager.getSimState(); }
}
