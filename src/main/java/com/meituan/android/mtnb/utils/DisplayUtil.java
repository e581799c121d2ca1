/*
 * Converts dp to pixels using the screen density.
 */
package com.meituan.android.mtnb.utils;

import android.content.Context;

public class DisplayUtil {
    /**
     * dp to px
     */
    public static int dpToPx(Context context, int dp) {
        if (context != null) {
            float density = context.getResources().getDisplayMetrics().density;
            // The cast truncates: 3 dp at density 1.5 is 4.5 and becomes 4. Without a context, the
            // dp value is returned unchanged.
            return (int) (dp * density);
        }
        return dp;
    }
}
