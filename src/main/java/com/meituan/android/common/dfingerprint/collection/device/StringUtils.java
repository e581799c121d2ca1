package com.meituan.android.common.dfingerprint.collection.device;

import com.meituan.android.common.utils.mtguard.MtGuardConfig;

import java.security.MessageDigest;

/**
 * Value helpers for the collected info. None of them returns null.
 */
public class StringUtils {

    public static String defaultIfEmpty(String value) {
        return value == null || value.isEmpty() ? MtGuardConfig.HostConfig.unknownValue : value;
    }

    public static String intToString(int value) {
        return String.valueOf(value);
    }

    public static String booleanToFlag(boolean value) {
        return value ? "1" : "0";
    }

    /**
     * Lower-case hex MD5 of the UTF-8 bytes; a null value hashes as the empty string.
     */
    public static String md5Hex(String value) {
        try {
            byte[] digest = MessageDigest.getInstance("MD5").digest((value == null ? "" : value).getBytes("UTF-8"));
            StringBuilder hex = new StringBuilder();
            for (byte b : digest) {
                hex.append(String.format("%02x", b));
            }
            return hex.toString();
        } catch (Exception e) {
            return MtGuardConfig.HostConfig.unknownValue;
        }
    }
}
