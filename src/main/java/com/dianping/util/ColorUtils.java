/*
 * Wraps Color.parseColor so that a bad color string never throws. Null or empty input and any
 * parse exception are answered with false, with transparent 0, or with the caller's default.
 */
package com.dianping.util;

import android.graphics.Color;

public class ColorUtils {

    public static boolean isValidColor(String color) {
        boolean isValid = false;
        if (!android.text.TextUtils.isEmpty(color)) {
            try {
                Color.parseColor(color);
                isValid = true;
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return isValid;
    }

    public static int parseColor(String color) {
        // All bits zero, including alpha, so a failed parse gives a fully transparent color.
        int ret = 0x00000000;
        if (!android.text.TextUtils.isEmpty(color)) {
            try {
                ret = Color.parseColor(color);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return ret;
    }

    /**
     * Unlike parseColor, this falls back to the caller's value, which is also returned for null or
     * empty input.
     */
    public static int parseColorOrDefault(String color, int defaultColor) {
        int ret = defaultColor;
        if (!android.text.TextUtils.isEmpty(color)) {
            try {
                ret = Color.parseColor(color);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return ret;
    }

}
