/*
 * Formats a cent amount as a yuan string, with a minus sign for negatives and a two-digit
 * fractional part only when the cents are nonzero.
 */
package com.dianping.kmmhd.cash.order.upload;

public class PriceFormatter {

    private static final String YUAN_SYMBOL = "¥";

    /**
     * Format to rmb
     *
     * @param priceInCent in cent unit.
     * @return price string.
     */
    public static String format(long priceInCent) {
        StringBuilder result = new StringBuilder();
        long price = priceInCent;
        if (price < 0) {
            price = -price;
            result.append("-");
        }
        result.append(YUAN_SYMBOL);
        result.append(String.valueOf(price / 100));
        // Whole yuan omit the decimals: 1200 gives ¥12, 1205 gives ¥12.05, -50 gives -¥0.50.
        if (price % 100 != 0) {
            result.append(".");
            result.append(padCents(price % 100));
        }
        return result.toString();
    }

    private static String padCents(long cents) {
        if (cents < 10) {
            return "0" + String.valueOf(cents);
        }
        return String.valueOf(cents);
    }

}
