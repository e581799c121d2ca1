/*
 * A Glide bitmap transformation that cuts the centered square from the source and paints it as an
 * antialiased circle onto a pooled or new ARGB_8888 bitmap. The output side is the source's
 * shorter side, not the requested size, and getId gives every instance the same cache key.
 */
package com.dianping.kmmhd.base.util;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapShader;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Shader;

import com.bumptech.glide.load.engine.bitmap_recycle.BitmapPool;
import com.bumptech.glide.load.resource.bitmap.BitmapTransformation;

public class CircleCropTransformation extends BitmapTransformation {

    public CircleCropTransformation(Context context) {
        super(context);
    }

    @Override
    protected Bitmap transform(BitmapPool pool, Bitmap toTransform, int outWidth, int outHeight) {
        return toCircleBitmap(pool, toTransform);
    }

    private static Bitmap toCircleBitmap(BitmapPool pool, Bitmap bitmap) {
        if (bitmap == null) {
            return null;
        }
        // Side of the square crop; a 300x200 source gives 200, with the crop starting at x (300 -
        // 200) / 2 = 50 and y 0.
        int width = Math.min(bitmap.getWidth(), bitmap.getHeight());
        Bitmap bmp = Bitmap.createBitmap(bitmap, (bitmap.getWidth() - width) / 2, (bitmap.getHeight() - width) / 2, width, width);
        // When pool.get yields null, a new ARGB_8888 bitmap of the same size is allocated instead.
        Bitmap dest = pool.get(width, width, Bitmap.Config.ARGB_8888);
        if (dest == null) {
            dest = Bitmap.createBitmap(width, width, Bitmap.Config.ARGB_8888);
        }
        Canvas canvas = new Canvas(dest);
        //draw round
        Paint paint = new Paint();
        BitmapShader bitmapShader = new BitmapShader(bmp, Shader.TileMode.CLAMP, Shader.TileMode.CLAMP);
        paint.setShader(bitmapShader);
        paint.setAntiAlias(true);
        // Only pixels inside the circle of radius width/2 are painted with the shader.
        canvas.drawCircle(width / 2f, width / 2f, width / 2f, paint);
        return dest;
    }

    @Override
    public String getId() {
        return getClass().getName();
    }
}
