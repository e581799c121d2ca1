package com.meituan.android.common.dfingerprint.collection.device;

import com.meituan.android.common.utils.mtguard.MtGuardConfig;

public class util {

    /**
     * Drops the '=' and '&' that would break the query-style upload; null becomes "unknown".
     */
    public static String stripQueryChars(String value) {
        if (value == null) {
            return MtGuardConfig.HostConfig.unknownValue;
        }
        return value.replace("=", "").replace("&", "");
    }
}
