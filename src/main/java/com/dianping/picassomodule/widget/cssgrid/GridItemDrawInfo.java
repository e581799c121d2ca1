package com.dianping.picassomodule.widget.cssgrid;

/**
 * The frame of one item in px, inside the grid. A height of 0 waits for the item's own
 * (recommended) height.
 */
public class GridItemDrawInfo implements Cloneable {
    public int mRow;
    public int mColumn;
    public int mRowSpan = 1;
    public int mColumnSpan = 1;
    public float mX;
    public float mY;
    public float mViewWidth;
    public float mViewHeight;
    public float mRecommendHeight;

    @Override
    protected GridItemDrawInfo clone() {
        try {
            return (GridItemDrawInfo) super.clone();
        } catch (CloneNotSupportedException e) {
            throw new AssertionError(e);
        }
    }
}
