/*
 * Converts sizes between dp, sp and pixels using the display metrics of the given context; with a
 * null context each method returns the input without scaling.
 */
package com.dianping.helper;

import android.content.Context;
import android.util.TypedValue;

public class DensityUtils {
	/**
     * 将dip或dp值转换为px值，保证尺寸大小不变
     */
    public static int dipToPx(Context context, float dipValue) {
    	if ( null == context ) {
    		return (int) dipValue;
    	}

        final float scale = context.getResources().getDisplayMetrics().density;
        // Adding 0.5 before the int cast rounds non-negative results to the nearest pixel: 3dp at
        // density 1.5 gives 4.5 + 0.5 = 5px.
        return (int) (dipValue * scale + 0.5f);
    }

    /**
     * 将px值转换为dip或dp值，保证尺寸大小不变
     */
    public static int pxToDip(Context context, float pxValue) {
    	if ( null == context ) {
    		return (int) pxValue;
    	}

        final float scale = context.getResources().getDisplayMetrics().density;
        return (int) (pxValue / scale + 0.5f);
    }

    /**
     * 将px值转换为sp值，保证文字大小不变
     */
    public static float pxToSp(Context context, Float pxValue) {
    	if ( null == context ) {
    		// pxValue is a boxed Float, so a null value throws NullPointerException on unboxing;
    		// this branch also drops the fraction.
    		return pxValue.intValue();
    	}

        final float fontScale = context.getResources().getDisplayMetrics().scaledDensity;
        // Divides by scaledDensity, which includes the user's font scale, and does not round.
        return pxValue / fontScale;
    }

    /**
     * 将sp值转换为px值，保证文字大小不变
     */
    public static float spToPx(Context context, float spValue) {
    	if ( null == context ) {
    		return spValue;
    	}

    	return TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, spValue, context.getResources().getDisplayMetrics());
    }
}
