/*
 * Helpers for reading response codes: 0 means success, and isVerifyRequired checks an Error for
 * YodaConstants.CODE_1210000.
 */
package com.meituan.android.yoda.util;

import com.meituan.android.yoda.util2.YodaConstants;

public final class ErrorCodes {
    public static final int DEFAULT_CODE = 0;

    /**
     * Empty, so containsCode returns false for every code.
     */
    private static final int[] VALID_CODES = new int[]{ };

    public static boolean containsCode(int code) {
        boolean result = false;
        for (int s : VALID_CODES) {
            if (s == code) {
                result = true;
                break;
            }
        }
        return result;
    }

    public static boolean isSuccess(int code) {
        return DEFAULT_CODE == code;
    }

    public static boolean isVerifyRequired(com.meituan.android.yoda.retrofit.Error error) {
        // A null error counts as not requiring verification.
        return error != null && error.code == YodaConstants.CODE_1210000;
    }
}
