package com.dianping.shield.component.utils;

import android.graphics.Rect;

/**
 * A page container's look: the cells' side margins and padding and the page's padding (px).
 */
public class PageContainerThemePackage {
    private int cellLeftMargin;
    private int cellRightMargin;
    private Rect cellPadding = new Rect();
    private Rect pageContainerPadding = new Rect();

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
