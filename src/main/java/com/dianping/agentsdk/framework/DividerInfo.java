/*
 * A plain holder of a cell's divider settings; a new instance has style AUTO and 0 for every
 * colour and offset.
 */
package com.dianping.agentsdk.framework;

/**
 * The divider lines of a cell: which lines show, their colours and their side insets (px).
 */
public class DividerInfo {
    public enum DividerStyle {
        AUTO, NONE, TOP, MIDDLE, BOTTOM, SINGLE
    }

    /**
     * The fields are public, so callers may set them directly as well as through the setters
     * below.
     */
    public DividerStyle dividerStyle = DividerStyle.AUTO;
    public int topLineColor;
    public int middleLineColor;
    public int bottomLineColor;
    public int leftOffset;
    public int rightOffset;

    public void setDividerStyle(DividerStyle dividerStyle) {
        this.dividerStyle = dividerStyle;
    }

    public void setTopLineColor(int topLineColor) {
        this.topLineColor = topLineColor;
    }

    public void setMiddleLineColor(int middleLineColor) {
        this.middleLineColor = middleLineColor;
    }

    public void setBottomLineColor(int bottomLineColor) {
        this.bottomLineColor = bottomLineColor;
    }

    public void setLeftOffset(int leftOffset) {
        this.leftOffset = leftOffset;
    }

    public void setRightOffset(int rightOffset) {
        this.rightOffset = rightOffset;
    }
}
