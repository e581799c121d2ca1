package com.dianping.shield.component.utils;

import android.graphics.Color;
import android.graphics.ColorFilter;
import android.graphics.ColorMatrix;
import android.graphics.ColorMatrixColorFilter;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffColorFilter;

/**
 * Makes the colour filters ColorFilters applies: a colour laid over the image (its alpha kept),
 * a colour matrix, and three presets: default dims the image (pressed), alt makes it grey
 * (disabled) and third inverts its colours.
 */
public class ColorFilterFactory {

    public static ColorFilter fromColor(int color) {
        return new PorterDuffColorFilter(color, PorterDuff.Mode.SRC_ATOP);
    }

    public static ColorFilter fromArgb(int alpha, int red, int green, int blue) {
        return fromColor(Color.argb(alpha, red, green, blue));
    }

    public static ColorFilter fromRgb(int red, int green, int blue) {
        return fromColor(Color.rgb(red, green, blue));
    }

    /**
     * A 4x5 colour matrix, row by row (red, green, blue, alpha).
     */
    public static ColorFilter fromMatrix(float[] matrix) {
        return new ColorMatrixColorFilter(matrix);
    }

    public static ColorFilter defaultFilter() {
        ColorMatrix matrix = new ColorMatrix();
        matrix.setScale(0.8f, 0.8f, 0.8f, 1f);
        return new ColorMatrixColorFilter(matrix);
    }

    public static ColorFilter altFilter() {
        ColorMatrix matrix = new ColorMatrix();
        matrix.setSaturation(0);
        return new ColorMatrixColorFilter(matrix);
    }

    public static ColorFilter thirdFilter() {
        return fromMatrix(new float[]{
                -1, 0, 0, 0, 255,
                0, -1, 0, 0, 255,
                0, 0, -1, 0, 255,
                0, 0, 0, 1, 0});
    }
}
