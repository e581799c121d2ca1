package com.meituan.android.common.fingerprint;

import com.meituan.android.common.fingerprint.supplier.Supplier;

/**
 * One instance, no fields; each get returns a fresh FingerprintManager.getAudio result.
 */
final class AudioSupplier implements Supplier {
    private static final AudioSupplier INSTANCE = new AudioSupplier();
    public static Supplier instance () { return INSTANCE; }
    private AudioSupplier () { }

    @Override
    public Object get () { return FingerprintManager.getAudio(); }
}
