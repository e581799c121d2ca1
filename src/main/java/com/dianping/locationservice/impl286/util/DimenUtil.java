/*
 * Converts dip to pixels by screen density, rounding half up; a null context returns the dip
 * truncated.
 */
package com.dianping.locationservice.impl286.util;

import android.content.Context;

public class DimenUtil {
    @Deprecated
    public static int dipToPx(Context context, float dip) {
        // For example, density 2.0 and dip 10.3 give 21.1, and adding 0.5 then truncating yields
        // 21.
        return context == null ? (int)dip : (int)(context.getResources().getDisplayMetrics().density * dip + 0.5F);
    }
}
