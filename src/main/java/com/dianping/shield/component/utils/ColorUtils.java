/*
 * Checks and converts color strings with Color.parseColor. Null or empty input is rejected without
 * parsing. A parse failure is caught and its stack trace printed, never rethrown.
 */
package com.dianping.shield.component.utils;

import android.graphics.Color;
import android.text.TextUtils;

/**
 * 颜色字符串的判空与解析工具。
 */
public class ColorUtils {
    public static boolean isValidColor(String color){
        boolean result = false;
        if (!TextUtils.isEmpty(color)){
            try {
                Color.parseColor(color);
                result = true;
            }catch (Exception e){
                e.printStackTrace();
            }
        }
        return result;
    }

    /**
     * Returns 0 for empty or unparseable input, and 0 is also the value of a fully transparent
     * black, so callers cannot tell the two apart.
     */
    public static int parseColorOrZero(String color) {
        int colorInt = 0;
        if (!TextUtils.isEmpty(color)) {
            try {
                colorInt = Color.parseColor(color);
            } catch (Exception e) {
                e.printStackTrace();
            }

        }
        return colorInt;
    }

    /**
     * Falls back to the caller's value instead: parseColorOrDefault("zz", 5) returns 5, and
     * parseColorOrDefault("#FF0000", 5) returns the parsed red.
     */
    public static int parseColorOrDefault(String color, int defaultColor) {
        int colorInt = defaultColor;
        if (!TextUtils.isEmpty(color)) {
            try {
                colorInt = Color.parseColor(color);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return colorInt;
    }
}
