package com.dianping.picassomodule.widget.cssgrid;

/**
 * The lines drawn between grid items, in the given colour.
 */
public class GridSeperationLineDescription {

    public enum GridSeperationLineStyle {
        NONE, HORIZONTAL, VERTICAL, ALL
    }

    public String color;
    public GridSeperationLineStyle style;

    public GridSeperationLineDescription(String color, GridSeperationLineStyle style) {
        this.color = color;
        this.style = style;
    }
}
