package com.meituan.android.common.fingerprint;

import com.meituan.android.common.dfingerprint.collection.app.AppInfoCollector;
import com.meituan.android.common.fingerprint.supplier.Supplier;

/**
 * Passes the stored AppInfoCollector to FingerprintManager.getBluetooth per call; this class holds no
 * other state.
 */
final class BluetoothSupplier implements Supplier {
    public static Supplier of (final AppInfoCollector collector) { return new BluetoothSupplier(collector); }
    private BluetoothSupplier (final AppInfoCollector collector) { this.collector = collector; }
    private final AppInfoCollector collector;

    @Override
    public Object get () { return FingerprintManager.getBluetooth(collector); }
}
