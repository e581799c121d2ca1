/*
 * String emptiness that also rejects the literal "null", and dp-to-pixel conversion with rounding.
 */
package com.dianping.kmmhd.pricelist.gallery.utils;

import android.content.Context;
import android.text.TextUtils;

public class CommonUtils {
    public static boolean isEmptyOrNull(String string) {
        return TextUtils.isEmpty(string) || string.equals("null");
    }

    public static int dpToPx(Context context, float dp) {
        if (context == null) {
            // Without a context, a density of 1 is assumed.
            return (int) (dp * 1 + 0.5f);
        }
        final float scale = context.getResources().getDisplayMetrics().density;
        // Adding 0.5 before the cast rounds to nearest: 3dp at density 1.5 gives 4.5 + 0.5, which
        // is 5 px.
        return (int) (dp * scale + 0.5f);
    }
}
