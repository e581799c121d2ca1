package com.meituan.android.common.fingerprint.info;

/**
 * The collection mode a provider may ask for; the manager collects every value in any mode.
 */
public enum FingerprintMode {
}
