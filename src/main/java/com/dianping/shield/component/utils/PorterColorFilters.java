/*
 * Static helpers that wrap a color in a PorterDuffColorFilter and set it on an ImageView or a
 * Drawable. The color can be an int, a hex string parsed by Color.parseColor, or a resource
 * resolved by ContextCompat.getColor. Every variant without a mode uses SRC_IN, which keeps the
 * target's alpha and replaces its color, so an icon keeps its shape but is painted in one solid
 * color. The WithMode variants let the caller pick any other PorterDuff mode.
 */
package com.dianping.shield.component.utils;

import android.content.Context;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffColorFilter;
import android.graphics.drawable.Drawable;
import android.support.annotation.ColorInt;
import android.support.annotation.ColorRes;
import android.support.v4.content.ContextCompat;
import android.widget.ImageView;

/**
 * Utility class for applying Porter-Duff color filters to ImageViews and Drawables.
 */
public class PorterColorFilters {
    
    public static void applyPorterColor(ImageView imageView, @ColorInt int color) {
        imageView.setColorFilter(new PorterDuffColorFilter(color, PorterDuff.Mode.SRC_IN));
    }
    
    /**
     * The mode decides how the filter color mixes with the pixels: MULTIPLY, for example, darkens
     * the image instead of replacing its color as SRC_IN does.
     */
    public static void applyPorterColorWithMode(ImageView imageView, @ColorInt int color, PorterDuff.Mode mode) {
        imageView.setColorFilter(new PorterDuffColorFilter(color, mode));
    }
    
    public static void applyPorterHexColor(ImageView imageView, String hexColor) {
        // Accepts forms such as #RRGGBB, #AARRGGBB or a color name; anything else throws
        // IllegalArgumentException before the filter is set.
        imageView.setColorFilter(new PorterDuffColorFilter(Color.parseColor(hexColor), PorterDuff.Mode.SRC_IN));
    }
    
    public static void applyPorterResourceColor(ImageView imageView, Context context, @ColorRes int colorRes) {
        // Throws Resources.NotFoundException for an unknown id.
        imageView.setColorFilter(new PorterDuffColorFilter(ContextCompat.getColor(context, colorRes), PorterDuff.Mode.SRC_IN));
    }
    
    public static void applyPorterDrawableColor(Drawable drawable, @ColorInt int color) {
        drawable.setColorFilter(new PorterDuffColorFilter(color, PorterDuff.Mode.SRC_IN));
    }
    
    public static void applyPorterDrawableColorWithMode(Drawable drawable, @ColorInt int color, PorterDuff.Mode mode) {
        // Replaces any earlier filter on the drawable instead of stacking with it.
        drawable.setColorFilter(new PorterDuffColorFilter(color, mode));
    }
    
    public static void applyPorterDrawableHexColor(Drawable drawable, String hexColor) {
        drawable.setColorFilter(new PorterDuffColorFilter(Color.parseColor(hexColor), PorterDuff.Mode.SRC_IN));
    }
    
    public static void applyPorterDrawableResourceColor(Drawable drawable, Context context, @ColorRes int colorRes) {
        drawable.setColorFilter(new PorterDuffColorFilter(ContextCompat.getColor(context, colorRes), PorterDuff.Mode.SRC_IN));
    }
}
