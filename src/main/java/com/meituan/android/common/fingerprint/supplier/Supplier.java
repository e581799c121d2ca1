package com.meituan.android.common.fingerprint.supplier;

/**
 * Gives one fingerprint value when asked.
 */
public interface Supplier {
    Object get();
}
