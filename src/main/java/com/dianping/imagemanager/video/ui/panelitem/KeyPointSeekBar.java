/*
 * Seek bar that paints square markers at chosen progress values on top of the track. Callers clear
 * the points and add them in progress units from 0 to getMax(). onDraw draws the parent bar first,
 * then the markers, then the thumb again so that it stays above the markers. Marker size comes
 * from getMinimumHeight, and each marker is centred vertically inside the padded area.
 */
package com.dianping.imagemanager.video.ui.panelitem;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.support.annotation.AttrRes;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.util.AttributeSet;

import com.dianping.imagemanager.videoview.R;

import java.util.ArrayList;

public class KeyPointSeekBar extends PanelSeekBar {

    private Paint keyPointPaint = new Paint();
    private ArrayList<Integer> keyPoints = new ArrayList<>();

    public KeyPointSeekBar(@NonNull Context context) {
        this(context, null);
    }

    public KeyPointSeekBar(@NonNull Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public KeyPointSeekBar(@NonNull Context context, @Nullable AttributeSet attrs, @AttrRes int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        // The type and seekable flag are forced after PanelSeekBar has read its attributes, so a
        // seekBarType of 310 in XML does not lock this bar.
        itemState.type = 301;
        seekable = true;
        keyPointPaint.setColor(getContext().getResources().getColor(R.color.videoplayer_seekbar_keypoint));
        keyPointPaint.setAntiAlias(true);
    }

    public void clearKeyPoints() {
        keyPoints.clear();
    }

    /**
     * Values outside 0..getMax() are dropped silently. Duplicates are kept and drawn over each
     * other. Nothing is invalidated here, so new points appear on the next redraw.
     */
    public void addKeyPoint(int process) {
        if (process < 0 || process > getMax()) {
            return;
        }
        keyPoints.add(process);
    }

    @Override
    protected synchronized void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        drawKeyPoints(canvas);
        drawThumb(canvas);
    }

    private void drawKeyPoints(Canvas canvas) {
        int count = canvas.save();

        int availableWidth = getWidth() - getPaddingLeft() - getPaddingRight();
        int availableHeight = getHeight() - getPaddingBottom() - getPaddingTop();
        // markRadius is used as the full side length of the square, not as a radius.
        int markRadius = getMinimumHeight();
        Rect rect = new Rect();
        for (Integer i : keyPoints) {
            // The long cast keeps the product from overflowing int before the division. Example:
            // point 500, max 1000, width 800 gives cx = 400 + paddingLeft.
            int cx = (int) ((long) i * availableWidth / getMax()) + getPaddingLeft();
            // Integer halving trims odd sizes. A markRadius of 5 gives 2 on each side, so the
            // square is 4 pixels wide.
            rect.left = cx - markRadius / 2;
            rect.right = cx + markRadius / 2;
            rect.top = (availableHeight - markRadius) / 2 + getPaddingTop();
            rect.bottom = (availableHeight + markRadius) / 2 + getPaddingTop();
            canvas.drawRect(rect, keyPointPaint);
        }

        canvas.restoreToCount(count);
    }

    private void drawThumb(Canvas canvas) {
        Drawable thumb = getThumb();
        if (thumb != null) {
            int count = canvas.save();
            // The thumb's bounds are relative to the padded track shifted by the thumb offset, so
            // the canvas is translated the same way the seek bar translates it before drawing the
            // thumb.
            canvas.translate(getPaddingLeft() - getThumbOffset(), getPaddingTop());
            thumb.draw(canvas);
            canvas.restoreToCount(count);
        }
    }

    @Override
    public int getType() {
        // Returns 301 regardless of itemState.type.
        return 301;
    }
}
