package com.dianping.picassomodule.widget.cssgrid;

import java.util.ArrayList;

/**
 * A grid as a module describes it, all sizes in px: its width (and height when fixed), gaps and
 * margins, its columns and rows (by count or by templates), its named areas (rows of area names)
 * and its items.
 */
public class GridDescription {
    public float width;
    public float height;
    public float xGap;
    public float yGap;
    public float leftMargin;
    public float rightMargin;
    public float topMargin;
    public float bottomMargin;
    public int columnCount = 1;
    public int rowCount;
    public GridSeperationLineDescription gridSeperationLineDescription;
    public ArrayList<GridItemDescription> gridItemDescription = new ArrayList<>();
    public ArrayList<GridTemplateDescription> gridTemplateDescriptionColumnWidth = new ArrayList<>();
    public ArrayList<GridTemplateDescription> gridTemplateDescriptionRowHeight = new ArrayList<>();
    public String[][] gridAreasDescription;
}
