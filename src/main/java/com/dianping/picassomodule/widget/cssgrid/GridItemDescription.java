package com.dianping.picassomodule.widget.cssgrid;

/**
 * Where an item sits: its start row and column (from 0; -1 lets the grid place it in the next
 * free cells) and spans, or the name of its area; and its margins in px.
 */
public class GridItemDescription {
    public int rowStart = -1;
    public int colStart = -1;
    public int rowSpan = 1;
    public int colSpan = 1;
    public String areaTag;
    public float leftMargin;
    public float topMargin;
    public float rightMargin;
    public float bottomMargin;

    public GridItemDescription() {
    }

    public GridItemDescription(int rowStart, int colStart, int rowSpan, int colSpan, float leftMargin, float topMargin, float rightMargin, float bottomMargin) {
        this.rowStart = rowStart;
        this.colStart = colStart;
        this.rowSpan = Math.max(rowSpan, 1);
        this.colSpan = Math.max(colSpan, 1);
        setMargins(leftMargin, topMargin, rightMargin, bottomMargin);
    }

    public GridItemDescription(String areaTag, float leftMargin, float topMargin, float rightMargin, float bottomMargin) {
        this.areaTag = areaTag;
        setMargins(leftMargin, topMargin, rightMargin, bottomMargin);
    }

    private void setMargins(float leftMargin, float topMargin, float rightMargin, float bottomMargin) {
        this.leftMargin = leftMargin;
        this.topMargin = topMargin;
        this.rightMargin = rightMargin;
        this.bottomMargin = bottomMargin;
    }
}
