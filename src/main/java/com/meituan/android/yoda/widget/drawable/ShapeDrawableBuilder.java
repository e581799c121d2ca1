/*
 * Builds small Yoda drawables from dp settings: by default a stroked rounded square as a
 * GradientDrawable, or after asArrow an open '>' chevron drawn by ArrowDrawable. Setters chain,
 * and build converts size, stroke width and radius to pixels at build time.
 */
package com.meituan.android.yoda.widget.drawable;

import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.ColorFilter;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PixelFormat;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;

import com.meituan.android.yoda.util2.YodaUtils;

/**
 * Builds the small shapes of the Yoda screens: a stroked rounded rectangle, or a right-pointing
 * arrow drawn with the stroke width. Sizes are in dp.
 */
public final class ShapeDrawableBuilder {
    /**
     * Defaults: 12 dp square, 1 dp stroke, square corners, gray.
     */
    private float size = 12;
    private float strokeWidth = 1;
    private float radius = 0;
    private int color = Color.GRAY;
    private boolean arrow = false;

    public ShapeDrawableBuilder setSize(float size) {
        this.size = size;
        return this;
    }

    public ShapeDrawableBuilder asArrow() {
        arrow = true;
        return this;
    }

    public ShapeDrawableBuilder setStrokeWidth(float strokeWidth) {
        this.strokeWidth = strokeWidth;
        return this;
    }

    public ShapeDrawableBuilder setColor(int color) {
        this.color = color;
        return this;
    }

    public ShapeDrawableBuilder setRadius(float radius) {
        this.radius = radius;
        return this;
    }

    /**
     * Sets the builder's color, so it stays for later builds too.
     */
    public Drawable build(int color) {
        return setColor(color).build();
    }

    public Drawable build() {
        if (arrow) {
            // The arrow keeps its stroke width as fractional pixels but its size as whole pixels;
            // radius is not used.
            return new ArrowDrawable(color, YodaUtils.dpToPx(strokeWidth), (int) YodaUtils.dpToPx(size));
        }
        // No fill color is set, so only the stroke outline and corner radius show.
        GradientDrawable drawable = new GradientDrawable();
        drawable.setCornerRadius(YodaUtils.dpToPx(radius));
        // The stroke width is truncated to whole pixels here.
        drawable.setStroke((int) YodaUtils.dpToPx(strokeWidth), color);
        drawable.setSize((int) YodaUtils.dpToPx(size), (int) YodaUtils.dpToPx(size));
        return drawable;
    }

    private static final class ArrowDrawable extends Drawable {
        private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        private final int size;

        ArrowDrawable(int color, float strokeWidth, int size) {
            this.size = size;
            paint.setColor(color);
            paint.setStyle(Paint.Style.STROKE);
            paint.setStrokeWidth(strokeWidth);
        }

        @Override
        public void draw(Canvas canvas) {
            float w = getBounds().width();
            float h = getBounds().height();
            float inset = paint.getStrokeWidth();
            Path path = new Path();
            // Insets the points by the stroke width so the line is not cut at the bounds: with
            // 24×24 bounds at 0,0 and a 2 px stroke the path runs (2,2) → (22,12) → (2,22), left
            // open.
            path.moveTo(getBounds().left + inset, getBounds().top + inset);
            path.lineTo(getBounds().left + w - inset, getBounds().top + h / 2);
            path.lineTo(getBounds().left + inset, getBounds().top + h - inset);
            canvas.drawPath(path, paint);
        }

        @Override
        public int getIntrinsicWidth() {
            // Intrinsic width and height are both the size in pixels, so the arrow lays out
            // square.
            return size;
        }

        @Override
        public int getIntrinsicHeight() {
            return size;
        }

        @Override
        public void setAlpha(int alpha) {
            paint.setAlpha(alpha);
        }

        @Override
        public void setColorFilter(ColorFilter colorFilter) {
            paint.setColorFilter(colorFilter);
        }

        @Override
        public int getOpacity() {
            // Translucent because everything outside the stroke is left transparent.
            return PixelFormat.TRANSLUCENT;
        }
    }
}
