/*
 * Frame on a solid background that paints a white filled curve over the bottom of its children.
 */
package com.dianping.kmmhd.cash.order.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.widget.FrameLayout;

public class CardOrderResultTopView extends FrameLayout {

    private Paint paint;
    private Path path;

    public CardOrderResultTopView(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        setBackgroundColor(0xFF3D3951);
        paint = new Paint();
        paint.setStyle(Paint.Style.FILL);
        paint.setColor(Color.WHITE);
        paint.setAntiAlias(true);
        paint.setDither(true);
        path = new Path();
        setWillNotDraw(false);
    }

    @Override
    protected void dispatchDraw(Canvas canvas) {
        // Drawn after the children so the white shape covers them.
        super.dispatchDraw(canvas);
        int w = getWidth();
        int h = getHeight();
        // The sides start at 85% of the height, and the quadratic curve bends toward the bottom
        // middle before the fill closes along the bottom edge; for h=200 the edges start at y=170
        // and the control point is (w/2, 200).
        int bias = (int) (h * 0.15);
        path.reset();
        path.moveTo(0, h - bias);
        path.quadTo(w / 2, h, w, h - bias);
        path.lineTo(w, h);
        path.lineTo(0, h);
        canvas.drawPath(path, paint);
    }

}
