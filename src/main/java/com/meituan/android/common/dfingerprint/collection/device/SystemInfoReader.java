/*
 * Reads SIM values through a TelephonyManager fetched on each call by phone. That helper returns
 * null when the context is missing or, for the serial and the subscriber ID, when READ_PHONE_STATE
 * is not granted; the operator info needs no permission.
 */
package com.meituan.android.common.dfingerprint.collection.device;

import android.Manifest;
import android.annotation.SuppressLint;
import android.content.Context;
import android.telephony.TelephonyManager;

import com.meituan.android.common.utils.mtguard.PermissionUtils;

/**
 * SIM values from the TelephonyManager. Each gives "" when the permission or the value is missing.
 */
public class SystemInfoReader {

    @SuppressLint({"MissingPermission", "HardwareIds"})
    public static String getSimSerial(Context context) {
        TelephonyManager tm = phone(context, true);
        try {
            // Throwable is caught so that a SecurityException or any other failure from the device
            // also gives "".
            return tm == null ? "" : emptyIfNull(tm.getSimSerialNumber());
        } catch (Throwable e) {
            return "";
        }
    }

    @SuppressLint({"MissingPermission", "HardwareIds"})
    public static String getSubscriberId(Context context) {
        TelephonyManager tm = phone(context, true);
        try {
            return tm == null ? "" : emptyIfNull(tm.getSubscriberId());
        } catch (Throwable e) {
            return "";
        }
    }

    /**
     * "operator code,operator name" of the SIM, e.g. "46000,CMCC".
     */
    public static String getSimOperatorInfo(Context context) {
        TelephonyManager tm = phone(context, false);
        // An empty or null operator code gives "" rather than a string that starts with a comma;
        // the operator name can still be empty, as in "46000,".
        if (tm == null || emptyIfNull(tm.getSimOperator()).isEmpty()) {
            return "";
        }
        return tm.getSimOperator() + "," + emptyIfNull(tm.getSimOperatorName());
    }

    private static TelephonyManager phone(Context context, boolean needsPhoneState) {
        if (context == null || (needsPhoneState
                && !PermissionUtils.hasPermission(Manifest.permission.READ_PHONE_STATE, context))) {
            return null;
        }
        return (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
    }

    private static String emptyIfNull(String value) {
        return value == null ? "" : value;
    }
}
