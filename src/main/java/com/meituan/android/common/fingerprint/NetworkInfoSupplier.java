package com.meituan.android.common.fingerprint;

import android.net.ConnectivityManager;

import com.meituan.android.common.fingerprint.supplier.Supplier;

/**
 * Keeps the ConnectivityManager given at creation and hands it unchanged to
 * FingerprintManager.getNetworkInfo on each get.
 */
final class NetworkInfoSupplier implements Supplier {
    public static Supplier of (final ConnectivityManager connectivityManager) { return new NetworkInfoSupplier(connectivityManager); }
    private NetworkInfoSupplier (final ConnectivityManager connectivityManager) { this.connectivityManager = connectivityManager; }
    private final ConnectivityManager connectivityManager;

    @Override
    public Object get () { return FingerprintManager.getNetworkInfo(connectivityManager); }
}
