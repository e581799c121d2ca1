// Stand-in for the Picasso SDK's PicassoTextUtils: px to dp conversion.
package com.dianping.picasso;

import android.content.Context;

public class PicassoTextUtils {

    /**
     * With round set the result is a whole number of dp.
     */
    public static float px2dip(Context context, float px, boolean round) {
        float dp = px / context.getResources().getDisplayMetrics().density;
        return round ? Math.round(dp) : dp;
    }
}
