package com.meituan.android.common.fingerprint;

import com.meituan.android.common.fingerprint.supplier.Supplier;
import com.meituan.android.time.ServerClock;

/**
 * Unlike most suppliers here, the value comes from ServerClock rather than FingerprintManager.
 */
final class ServerTimeSupplier implements Supplier {
    private static final ServerTimeSupplier INSTANCE = new ServerTimeSupplier();
    public static Supplier instance () { return INSTANCE; }
    private ServerTimeSupplier () { }

    @Override
    public Object get () { return ServerClock.currentTime(); }
}
