package com.dianping.shield.component.utils;

import android.graphics.Rect;

/**
 * A page container's look: the cells' side margins and padding and the page's padding (px).
 */
public class PageContainerThemePackage {
    protected int cellLeftMargin;
    protected int cellRightMargin;
    protected Rect cellPadding = new Rect();
    protected Rect pageContainerPadding = new Rect();

    public int getCellLeftMargin() {
        return cellLeftMargin;
    }

    public int getCellRightMargin() {
        return cellRightMargin;
    }

    public Rect getCellPadding() {
        return cellPadding;
    }

    public Rect getPageContainerPadding() {
        return pageContainerPadding;
    }
}
