package com.dianping.kmmhd.base.util;

import android.text.TextUtils;

import com.dianping.kmmhd.base.KmmApplication;

import java.math.BigDecimal;

/**
 * Amounts as the server sends them (in fen) turned into yuan text, and the text checks and number
 * parsing the screens share.
 */
public class MoneyUtils {

    public static boolean isEmpty(String text) {
        return TextUtils.isEmpty(text);
    }

    public static boolean isNotEmpty(String text) {
        return !TextUtils.isEmpty(text);
    }

    /**
     * Fen to yuan with at most two decimals and no trailing zeros: 1250 gives "12.5", 1200 "12".
     */
    public static String formatMoney(long fen) {
        BigDecimal yuan = BigDecimal.valueOf(fen).movePointLeft(2).stripTrailingZeros();
        return yuan.scale() < 0 ? yuan.setScale(0).toPlainString() : yuan.toPlainString();
    }

    /**
     * The text put into a format string resource, such as "¥%s".
     */
    public static String formatWithRes(String text, int formatRes) {
        return KmmApplication.getAppContext().getString(formatRes, text);
    }

    /**
     * 0 for empty or malformed text.
     */
    public static double parseDouble(String text) {
        if (isEmpty(text)) {
            return 0;
        }
        try {
            return Double.parseDouble(text.trim());
        } catch (NumberFormatException e) {
            return 0;
        }
    }
}
