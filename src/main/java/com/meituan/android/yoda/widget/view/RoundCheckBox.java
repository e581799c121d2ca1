/*
 * A round check box view that paints one bitmap while unchecked and, while checked, a filled
 * circle in a configurable color with a second bitmap on top. Measuring always yields a square,
 * the smaller of the two resolved sides, and layout keeps the padded drawing area that onDraw
 * scales both bitmaps into. setChecked flips the state, requests a redraw and posts the new value
 * to the registered callback. The checked bitmap and the default paint are created lazily on the
 * first checked draw, so setColor called earlier keeps its color.
 */
package com.meituan.android.yoda.widget.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.os.Build;
import android.support.annotation.ColorInt;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.view.View;

import com.meituan.android.yoda.R;
import com.meituan.android.yoda.interfaces.ResultCallback;
import com.meituan.android.yoda.util2.YodaUtils;

/**
 * 圆形的checkbox，在外面提前设定好checkBox的大小（宽=高）
 * 而在Measure时，设置了强制为正方形
 */
public class RoundCheckBox extends View {

    /**
     * Decoded by every constructor; if decoding throws, it stays null and the unchecked state
     * draws nothing.
     */
    private Bitmap uncheckedBitmap = null;
    /**
     * Decoded only by prepareResources, on the first draw in the checked state.
     */
    private Bitmap checkedBitmap = null;
    /**
     * Built by setColor, or by prepareResources with a default color when no color was set before
     * the first checked draw.
     */
    private Paint paint = null;
    /**
     * Content area inside the padding, updated by onLayout and used as the destination of both
     * bitmaps.
     */
    private RectF rect = new RectF();
    private ResultCallback<Boolean> listener = null;
    private boolean checked = false;


    public RoundCheckBox(Context context) {
        super(context);
        loadNormalBitmap();
    }

    public RoundCheckBox(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        loadNormalBitmap();
    }

    public RoundCheckBox(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        loadNormalBitmap();
    }

    public RoundCheckBox(Context context, @Nullable AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        loadNormalBitmap();
    }

    private void loadNormalBitmap() {
        try {
            uncheckedBitmap = BitmapFactory.decodeResource(getResources(), R.drawable.yoda_roundcheckbox_bg_normal);
        } catch (Exception e) {
        }
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // Integer.MIN_VALUE is MeasureSpec.AT_MOST and 0 is UNSPECIFIED; in both the 20dp default
        // is used, and only an EXACTLY spec supplies its own size.
        int default_size = (int) YodaUtils.dpToPx(20);

        int size = default_size;
        int widthMode = MeasureSpec.getMode(widthMeasureSpec);
        if (Integer.MIN_VALUE == widthMode || 0 == widthMode) {
            size = default_size;
        } else {
            size = MeasureSpec.getSize(widthMeasureSpec);
        }
        int lWidth = size;

        int heightMode = MeasureSpec.getMode(heightMeasureSpec);
        if (Integer.MIN_VALUE == heightMode || 0 == heightMode) {
            size = default_size;
        } else {
            size = MeasureSpec.getSize(heightMeasureSpec);
        }
        int lHeight = size;
        // Example: an exact width of 48px and an AT_MOST height give 20dp for the height, 40px at
        // density 2, so the view is 40 by 40.
        size = (lWidth > lHeight) ? lHeight : lWidth;

        setMeasuredDimension(size, size);
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);
        // Recomputed only when the bounds change; padding changes alone leave the old area in
        // place until the next bounds change.
        if (changed) {
            rect.set(getPaddingLeft(), getPaddingTop(), getWidth() - getPaddingRight(), getHeight() - getPaddingBottom());
        }
    }

    public RoundCheckBox setChecked(boolean c){
        // Setting the current value again does nothing, so the callback only sees real
        // transitions.
        if(checked != c) {
            checked = c;
            // The callback is posted rather than called, so it runs after this call returns, on
            // the view's message queue.
            if(listener != null){
                // the event must be fired
                post(this::notifyListener);
            }
            invalidate();
        }
        return this;
    }
    /**
     * Reads checked when the posted task runs, so two toggles before it runs both report the
     * latest value.
     */
    void notifyListener(){
        listener.onResult(checked);
    }

    /**
     * Replaces the paint, so the next draw uses the new color.
     */
    public RoundCheckBox setColor(@ColorInt int color){
        initPaint(color);
        invalidate();
        return this;
    }

    public RoundCheckBox setCheckListener(ResultCallback<Boolean> l){
        listener = l;
        return this;
    }

    private void prepareResources(){
        if(paint == null){
            initPaint(Color.parseColor("#06c1ae"));
        }
        if(checkedBitmap == null){
            checkedBitmap = BitmapFactory.decodeResource(getResources(), R.drawable.yoda_drawable_roundcheckbox_bg_checked);
        }
    }

    private void initPaint(@ColorInt int color){
        paint = new Paint();
        paint.setColor(color);
        paint.setAntiAlias(true);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if(!checked){
            if(uncheckedBitmap != null) {
                canvas.drawBitmap(uncheckedBitmap, null, rect, null);
            }
        } else {
            prepareResources();
            // On API 21 and above the circle fills the full view bounds, padding included; older
            // versions draw it inside the padded rect.
            if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                canvas.drawArc(0, 0, getWidth(), getHeight(), 0, 360, true, paint);
            } else {
                canvas.drawArc(rect, 0, 360, true, paint);
            }
            // Drawn after the circle so the check image sits on top of the colored disc.
            if(checkedBitmap != null) {
                canvas.drawBitmap(checkedBitmap, null, rect, null);
            }
        }
    }
}
