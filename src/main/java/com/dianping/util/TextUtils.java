/*
 * Reports whether text is null or has zero length.
 */
package com.dianping.util;

public class TextUtils {

    public static boolean isEmpty(CharSequence s) {
        return s == null || s.length() == 0;
    }
}
