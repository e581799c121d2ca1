package com.dianping.picassomodule.widget.cssgrid;

/**
 * The size of one grid column or row: pixels, a percentage of the grid's space, or a weight
 * ("fr") of the space the others leave.
 */
public class GridTemplateDescription {

    public enum GridTemplateStyle {
        GRID_TEMPLATE_STYLE_PIXEL, GRID_TEMPLATE_STYLE_PERCENTAGE, GRID_TEMPLATE_STYLE_WEIGHT
    }

    public GridTemplateStyle style;
    public float value;

    public GridTemplateDescription(GridTemplateStyle style, float value) {
        this.style = style;
        this.value = value;
    }
}
