/*
 * Static, stateless helpers that build a color filter through ColorFilterFactory and install it on
 * an ImageView or a Drawable. The input can be a color int, a hex string, a color resource, ARGB
 * or RGB components, a float matrix, or one of three preset filters the factory supplies. Each
 * ImageView helper has a Drawable twin that passes the same argument to the same factory method.
 * Only the input conversion differs between variants: hex strings go through Color.parseColor, and
 * resources go through ContextCompat.getColor.
 */
package com.dianping.shield.component.utils;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.support.annotation.ColorInt;
import android.support.annotation.ColorRes;
import android.support.v4.content.ContextCompat;
import android.widget.ImageView;

/**
 * Utility class for applying color filters to ImageViews and Drawables.
 */
public class ColorFilters {
    
    public static void tintImageViewColor(ImageView imageView, @ColorInt int color) {
        imageView.setColorFilter(ColorFilterFactory.fromColor(color));
    }
    
    public static void tintImageViewHexColor(ImageView imageView, String hexColor) {
        // Color.parseColor throws IllegalArgumentException for a string it cannot read, so a bad
        // hex value fails here before any filter is set.
        imageView.setColorFilter(ColorFilterFactory.fromColor(Color.parseColor(hexColor)));
    }
    
    public static void tintImageViewResource(ImageView imageView, Context context, @ColorRes int colorRes) {
        // ContextCompat.getColor resolves the id against the given context and throws
        // Resources.NotFoundException for an id that does not exist.
        imageView.setColorFilter(ColorFilterFactory.fromColor(ContextCompat.getColor(context, colorRes)));
    }
    
    public static void tintImageViewArgb(ImageView imageView, int alpha, int red, int green, int blue) {
        // Alpha comes first, then red, green and blue, in the same order as Color.argb.
        imageView.setColorFilter(ColorFilterFactory.fromArgb(alpha, red, green, blue));
    }
    
    public static void tintImageViewRgb(ImageView imageView, int red, int green, int blue) {
        // Takes no alpha argument, so any opacity comes from the factory's fromRgb.
        imageView.setColorFilter(ColorFilterFactory.fromRgb(red, green, blue));
    }
    
    public static void tintImageViewMatrix(ImageView imageView, float[] matrix) {
        // The array is handed straight to the factory's fromMatrix, so its expected length and
        // layout are set there.
        imageView.setColorFilter(ColorFilterFactory.fromMatrix(matrix));
    }
    
    public static void tintDrawableColor(Drawable drawable, @ColorInt int color) {
        // The filter replaces any filter the drawable already had, rather than combining with it.
        drawable.setColorFilter(ColorFilterFactory.fromColor(color));
    }
    
    public static void tintDrawableHexColor(Drawable drawable, String hexColor) {
        drawable.setColorFilter(ColorFilterFactory.fromColor(Color.parseColor(hexColor)));
    }
    
    public static void tintDrawableResource(Drawable drawable, Context context, @ColorRes int colorRes) {
        drawable.setColorFilter(ColorFilterFactory.fromColor(ContextCompat.getColor(context, colorRes)));
    }
    
    public static void tintDrawableArgb(Drawable drawable, int alpha, int red, int green, int blue) {
        drawable.setColorFilter(ColorFilterFactory.fromArgb(alpha, red, green, blue));
    }
    
    public static void tintDrawableRgb(Drawable drawable, int red, int green, int blue) {
        drawable.setColorFilter(ColorFilterFactory.fromRgb(red, green, blue));
    }
    
    public static void tintDrawableMatrix(Drawable drawable, float[] matrix) {
        drawable.setColorFilter(ColorFilterFactory.fromMatrix(matrix));
    }
    
    /**
     * The preset comes from ColorFilterFactory.defaultFilter; this helper adds nothing beyond
     * installing it.
     */
    public static void applyDefaultFilter(ImageView imageView) {
        imageView.setColorFilter(ColorFilterFactory.defaultFilter());
    }
    
    public static void applyDefaultDrawableFilter(Drawable drawable) {
        drawable.setColorFilter(ColorFilterFactory.defaultFilter());
    }
    
    public static void applyAltFilter(ImageView imageView) {
        imageView.setColorFilter(ColorFilterFactory.altFilter());
    }
    
    public static void applyAltDrawableFilter(Drawable drawable) {
        drawable.setColorFilter(ColorFilterFactory.altFilter());
    }
    
    public static void applyThirdFilter(ImageView imageView) {
        imageView.setColorFilter(ColorFilterFactory.thirdFilter());
    }
    
    public static void applyThirdDrawableFilter(Drawable drawable) {
        drawable.setColorFilter(ColorFilterFactory.thirdFilter());
    }
}
