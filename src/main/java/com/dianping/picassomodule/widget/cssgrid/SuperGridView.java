/*
 * Places each child view at a precomputed frame from a GridDrawInfo and draws separator lines
 * between the cells. Child i is measured and laid out with the i-th entry of mGridItemDrawInfos,
 * so adapter order and frame order must match, and children past the last frame are neither
 * measured nor placed. setGridDrawInfo requests a new layout, and onDraw reads the same info for
 * the lines.
 */
package com.dianping.picassomodule.widget.cssgrid;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;

import com.dianping.picassomodule.utils.PMUtils;

/**
 * A grid laid out from a GridDrawInfo: each adapter view takes its item's frame, and the
 * separator lines run between the cells.
 */
public class SuperGridView extends ViewGroup {
    private GridDrawInfo gridDrawInfo;
    private OnItemClickListener onItemClickListener;
    /**
     * Reused for every line; its default stroke width of 0 draws one-pixel hairlines.
     */
    private final Paint linePaint = new Paint();

    public interface OnItemClickListener {
        void onItemClick(int position, View view);
    }

    public SuperGridView(Context context) {
        this(context, null);
    }

    public SuperGridView(Context context, AttributeSet attrs) {
        super(context, attrs);
        // ViewGroups skip onDraw by default; without this call the separator lines would never be
        // drawn.
        setWillNotDraw(false);
    }

    public void setGridDrawInfo(GridDrawInfo gridDrawInfo) {
        this.gridDrawInfo = gridDrawInfo;
        // Sizes and positions come from the new info, so measure and layout must run again.
        requestLayout();
    }

    public void setAdapter(GridAdapter<?> adapter) {
        removeAllViews();
        for (int i = 0; i < adapter.getCount(); i++) {
            final int position = i;
            final View view = adapter.getView(i);
            view.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The listener is read at click time, so it may be set before or after the
                    // adapter.
                    if (onItemClickListener != null) {
                        onItemClickListener.onItemClick(position, view);
                    }
                }
            });
            addView(view);
        }
    }

    public void setOnItemClickListener(OnItemClickListener listener) {
        onItemClickListener = listener;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // The width is taken as given whatever the spec mode; with no draw info the grid is 0
        // high.
        int width = MeasureSpec.getSize(widthMeasureSpec);
        if (gridDrawInfo == null) {
            setMeasuredDimension(width, 0);
            return;
        }
        for (int i = 0; i < getChildCount() && i < gridDrawInfo.mGridItemDrawInfos.length; i++) {
            GridItemDrawInfo info = gridDrawInfo.mGridItemDrawInfos[i];
            // Each child gets exactly its frame size, with fractions cut off by the int cast.
            getChildAt(i).measure(MeasureSpec.makeMeasureSpec((int) info.mViewWidth, MeasureSpec.EXACTLY),
                    MeasureSpec.makeMeasureSpec((int) info.mViewHeight, MeasureSpec.EXACTLY));
        }
        setMeasuredDimension(width, (int) gridDrawInfo.getGridHeight());
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        for (int i = 0; gridDrawInfo != null && i < getChildCount() && i < gridDrawInfo.mGridItemDrawInfos.length; i++) {
            GridItemDrawInfo info = gridDrawInfo.mGridItemDrawInfos[i];
            getChildAt(i).layout((int) info.mX, (int) info.mY, (int) (info.mX + info.mViewWidth), (int) (info.mY + info.mViewHeight));
        }
    }

    /**
     * A horizontal line under each item that has items below it, a vertical one right of each
     * item that has items right of it, as the line style allows.
     */
    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        GridSeperationLineDescription line = gridDrawInfo == null ? null : gridDrawInfo.getLineDescription();
        // A parsed value of Integer.MAX_VALUE is treated as no colour, and nothing is drawn then.
        int color = line == null ? Integer.MAX_VALUE : PMUtils.parseColor(line.color);
        if (color == Integer.MAX_VALUE || line.style == GridSeperationLineDescription.GridSeperationLineStyle.NONE) {
            return;
        }
        linePaint.setColor(color);
        float bottom = gridDrawInfo.getGridHeight();
        for (GridItemDrawInfo info : gridDrawInfo.mGridItemDrawInfos) {
            float right = info.mX + info.mViewWidth;
            float under = info.mY + info.mViewHeight;
            // An edge within a pixel of the grid's bottom gets no line: in a grid 200 high, an
            // item ending at 100 gets one, while an item ending at 199.5 or 200 does not.
            if (line.style != GridSeperationLineDescription.GridSeperationLineStyle.VERTICAL && under < bottom - 1) {
                canvas.drawLine(info.mX, under, right, under, linePaint);
            }
            // The same one-pixel margin applies against the view's width, so items at the right
            // edge get no vertical line.
            if (line.style != GridSeperationLineDescription.GridSeperationLineStyle.HORIZONTAL && right < getWidth() - 1) {
                canvas.drawLine(right, info.mY, right, under, linePaint);
            }
        }
    }
}
