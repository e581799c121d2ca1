package com.meituan.android.common.fingerprint;

import android.telephony.TelephonyManager;

import com.meituan.android.common.fingerprint.supplier.Supplier;

/**
 * Holds the TelephonyManager from creation and passes it, possibly null, to
 * FingerprintManager.getTelephonyManager on each get.
 */
final class TelephonyManagerSupplier implements Supplier {
    public static Supplier of (final TelephonyManager telephonyManager) { return new TelephonyManagerSupplier(telephonyManager); }
    private TelephonyManagerSupplier (final TelephonyManager telephonyManager) { this.telephonyManager = telephonyManager; }
    private final TelephonyManager telephonyManager;

    @Override
    public Object get () { return FingerprintManager.getTelephonyManager(telephonyManager); }
}
