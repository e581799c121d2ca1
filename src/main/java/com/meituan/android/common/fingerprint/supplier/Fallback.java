package com.meituan.android.common.fingerprint.supplier;

import com.meituan.android.common.utils.mtguard.MtGuardConfig;

/**
 * The value that stands for one that could not be collected.
 */
public class Fallback {
    public static Object get() {
        return MtGuardConfig.HostConfig.unknownValue;
    }
}
