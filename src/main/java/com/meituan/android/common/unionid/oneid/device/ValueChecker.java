package com.meituan.android.common.unionid.oneid.device;

import android.text.TextUtils;

/**
 * Tells a real device value from an empty or placeholder one.
 */
public class ValueChecker {

    public static boolean isValid(String value) {
        if (TextUtils.isEmpty(value) || "unknown".equalsIgnoreCase(value) || "null".equalsIgnoreCase(value)) {
            return false;
        }
        // all zeros, as a missing IMEI or ANDROID_ID reads
        return !value.matches("[0:]+");
    }
}
