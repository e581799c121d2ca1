/*
 * Draws a solid red, anti-aliased circle 8 dp across, with the size worked out once in the
 * constructor from the application context. That size is also reported as the intrinsic width and
 * height, so layouts give the drawable a square box.
 */
package com.dianping.base.web.indicator;

import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.ColorFilter;
import android.graphics.Paint;
import android.graphics.drawable.Drawable;
import android.support.annotation.IntRange;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;

import com.dianping.app.DPApplication;
import com.dianping.helper.DensityUtils;

public class RedDotDrawable extends Drawable{

    Paint paint = new Paint();
    int size;

    public RedDotDrawable(){
        paint.setAntiAlias(true);
        paint.setDither(true);
        paint.setColor(Color.RED);
        size = DensityUtils.dipToPx(DPApplication.instance().getApplicationContext(), 8);
    }

    @Override
    public void draw(@NonNull Canvas canvas) {
        // Centre and radius are both size/2 in integer division, so an odd pixel size such as 21
        // gives centre 10 and radius 10.
        canvas.drawCircle(size/2, size/2, size/2, paint);
    }

    @Override
    public void setAlpha(@IntRange(from = 0L, to = 255L) int alpha) {
        paint.setAlpha(alpha);
    }

    @Override
    public void setColorFilter(@Nullable ColorFilter cf) {
        paint.setColorFilter(cf);
    }

    @Override
    public int getOpacity() {
        // -3 is PixelFormat.TRANSLUCENT, because the pixels outside the circle stay transparent.
        return -3;
    }

    @Override
    public int getIntrinsicWidth() {
        return size;
    }

    @Override
    public int getIntrinsicHeight() {
        return size;
    }
}
