/*
 * Computes every item's position and size from a GridDescription. The constructor fixes the column
 * widths and each item's cell and span, and sizes rowHeights. layout then sets the row heights and
 * item rectangles, and it runs again each time setGridItemRecommend reports an item's measured
 * height. getGridHeight sums the current rows, so it changes as recommendations arrive. clone
 * gives a copy with its own item infos and size arrays but the same description.
 */
package com.dianping.picassomodule.widget.cssgrid;

import android.text.TextUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * Lays a GridDescription out: the columns share the width (templates first, then equal shares),
 * items go to their given cells, to the cells of their named area or else to the next free cells
 * row by row, and each row is as high as its template says or, without one, as its highest
 * single-row item asks (its recommended height; 0 until known).
 */
public class GridDrawInfo implements Cloneable {
    /**
     * One entry per item, in the description's order; setGridItemRecommend's index refers to this
     * order.
     */
    public GridItemDrawInfo[] mGridItemDrawInfos;
    private final GridDescription description;
    private float[] columnWidths;
    private float[] rowHeights;

    public GridDrawInfo(GridDescription description) {
        this.description = description;
        List<GridItemDescription> items = description.gridItemDescription;
        mGridItemDrawInfos = new GridItemDrawInfo[items.size()];
        for (int i = 0; i < mGridItemDrawInfos.length; i++) {
            mGridItemDrawInfos[i] = new GridItemDrawInfo();
        }
        // Column templates set the count when there are any; otherwise columnCount is used, raised
        // to at least 1.
        int columns = description.gridTemplateDescriptionColumnWidth.isEmpty()
                ? Math.max(description.columnCount, 1) : description.gridTemplateDescriptionColumnWidth.size();
        // Columns share the width less the grid's left and right margins. For example, width 360
        // with margins of 10 and 10 leaves 340 for columns and gaps.
        columnWidths = sizes(description.gridTemplateDescriptionColumnWidth, columns,
                description.width - description.leftMargin - description.rightMargin, description.xGap);
        // place must run before layout because it creates rowHeights with the final row count.
        place(columns);
        layout();
    }

    /**
     * The item's own height, in px, for a row without a template.
     */
    public void setGridItemRecommend(int index, float height) {
        // Out-of-range indexes are ignored; each accepted call lays out every item again.
        if (index >= 0 && index < mGridItemDrawInfos.length) {
            mGridItemDrawInfos[index].mRecommendHeight = height;
            layout();
        }
    }

    public float getGridHeight() {
        // Example: rows of 40 and 60, yGap 8 and margins of 10 and 10 give 20 + 40 + 8 + 60 = 128.
        float height = description.topMargin + description.bottomMargin;
        for (int i = 0; i < rowHeights.length; i++) {
            height += rowHeights[i] + (i > 0 ? description.yGap : 0);
        }
        return height;
    }

    public GridSeperationLineDescription getLineDescription() {
        return description.gridSeperationLineDescription;
    }

    private void place(int columns) {
        // taken[row][column] marks cells held by earlier items; rows are added as items reach
        // them.
        List<boolean[]> taken = new ArrayList<>();
        List<GridItemDescription> items = description.gridItemDescription;
        for (int i = 0; i < items.size(); i++) {
            GridItemDescription item = items.get(i);
            GridItemDrawInfo info = mGridItemDrawInfos[i];
            info.mRowSpan = item.rowSpan;
            // Clamped so that an item is never wider than the grid: colSpan 5 in 3 columns becomes
            // 3.
            info.mColumnSpan = Math.min(item.colSpan, columns);
            // An area tag wins over explicit start positions, which win over automatic placement.
            if (!TextUtils.isEmpty(item.areaTag)) {
                placeInArea(item.areaTag, info);
            } else if (item.rowStart >= 0 && item.colStart >= 0) {
                info.mRow = item.rowStart;
                // A start too far right is pulled left until the span fits: colStart 3 with span 2
                // in 4 columns gives column 2. rowStart is not limited.
                info.mColumn = Math.min(item.colStart, columns - info.mColumnSpan);
            } else {
                placeInFreeCells(taken, columns, info);
            }
            // Cells are marked after every item, however it was placed. Automatic placement only
            // avoids items earlier in the list.
            for (int r = info.mRow; r < info.mRow + info.mRowSpan; r++) {
                while (taken.size() <= r) {
                    taken.add(new boolean[columns]);
                }
                for (int c = info.mColumn; c < info.mColumn + info.mColumnSpan && c < columns; c++) {
                    taken.get(r)[c] = true;
                }
            }
        }
        // There are enough rows for rowCount, for the row templates and for every occupied row.
        int rows = Math.max(description.rowCount, description.gridTemplateDescriptionRowHeight.size());
        rows = Math.max(rows, taken.size());
        rowHeights = new float[rows];
    }

    private void placeInArea(String tag, GridItemDrawInfo info) {
        String[][] areas = description.gridAreasDescription;
        int top = -1, left = -1, bottom = -1, right = -1;
        for (int r = 0; areas != null && r < areas.length; r++) {
            for (int c = 0; areas[r] != null && c < areas[r].length; c++) {
                if (tag.equals(areas[r][c])) {
                    // Collects the bounding box of all cells named tag. Example: areas [[a, a],
                    // [b, a]] with tag a give row 0, column 0, and a span of 2 rows by 2 columns.
                    top = top < 0 ? r : top;
                    left = left < 0 ? c : Math.min(left, c);
                    bottom = r;
                    right = Math.max(right, c);
                }
            }
        }
        // With no matching cell, the item keeps the spans set in place and the row and column its
        // info already held.
        if (top >= 0) {
            info.mRow = top;
            info.mColumn = left;
            info.mRowSpan = bottom - top + 1;
            info.mColumnSpan = right - left + 1;
        }
    }

    private static void placeInFreeCells(List<boolean[]> taken, int columns, GridItemDrawInfo info) {
        // The row loop has no bound, but rows past the taken list count as free, so the search
        // ends at the latest on the first new row.
        for (int r = 0; ; r++) {
            for (int c = 0; c + info.mColumnSpan <= columns; c++) {
                if (isFree(taken, r, c, info)) {
                    info.mRow = r;
                    info.mColumn = c;
                    return;
                }
            }
        }
    }

    private static boolean isFree(List<boolean[]> taken, int row, int column, GridItemDrawInfo info) {
        for (int r = row; r < row + info.mRowSpan && r < taken.size(); r++) {
            for (int c = column; c < column + info.mColumnSpan; c++) {
                if (taken.get(r)[c]) {
                    return false;
                }
            }
        }
        return true;
    }

    private void layout() {
        List<GridTemplateDescription> rowTemplates = description.gridTemplateDescriptionRowHeight;
        float fixedHeight = description.height - description.topMargin - description.bottomMargin;
        // With a fixed grid height, rows share it the way columns share the width, with gaps and
        // margins taken off; recommended heights play no part then.
        if (description.height > 0) {
            rowHeights = sizes(rowTemplates, rowHeights.length, fixedHeight, description.yGap);
        } else {
            for (int r = 0; r < rowHeights.length; r++) {
                // A pixel template gives its value; rows with another template or none start at 0.
                GridTemplateDescription template = r < rowTemplates.size() ? rowTemplates.get(r) : null;
                rowHeights[r] = template != null && template.style == GridTemplateDescription.GridTemplateStyle.GRID_TEMPLATE_STYLE_PIXEL
                        ? template.value : 0;
            }
            for (GridItemDrawInfo info : mGridItemDrawInfos) {
                GridTemplateDescription template = info.mRow < rowTemplates.size() ? rowTemplates.get(info.mRow) : null;
                // Only single-row items in rows without a template raise their row to their
                // recommended height. Spanning items and rows with a template ignore
                // recommendations.
                if (info.mRowSpan == 1 && template == null) {
                    rowHeights[info.mRow] = Math.max(rowHeights[info.mRow], info.mRecommendHeight);
                }
            }
        }
        for (int i = 0; i < mGridItemDrawInfos.length; i++) {
            GridItemDrawInfo info = mGridItemDrawInfos[i];
            GridItemDescription item = description.gridItemDescription.get(i);
            // x is the grid margin, then each earlier column plus its gap, then the item's own
            // left margin.
            info.mX = description.leftMargin + offset(columnWidths, info.mColumn, description.xGap) + item.leftMargin;
            info.mY = description.topMargin + offset(rowHeights, info.mRow, description.yGap) + item.topMargin;
            info.mViewWidth = span(columnWidths, info.mColumn, info.mColumnSpan, description.xGap) - item.leftMargin - item.rightMargin;
            float height = span(rowHeights, info.mRow, info.mRowSpan, description.yGap);
            // While its rows are still 0 high, the item gets height 0 instead of a negative value
            // from its margins.
            info.mViewHeight = height > 0 ? height - item.topMargin - item.bottomMargin : 0;
        }
    }

    /**
     * count sizes sharing space (less the gaps): pixels as given, percentages of the space, and
     * the rest by weight; without templates the shares are equal.
     */
    private static float[] sizes(List<GridTemplateDescription> templates, int count, float space, float gap) {
        // Example: space 300, gap 10 and three slots with pixel 50, no template and weight 2. Free
        // is 280 and room is 230, the weights total 3, so the sizes are 50, 76.67 and 153.33.
        float[] sizes = new float[count];
        float free = space - gap * (count - 1);
        float room = free;
        float weights = 0;
        for (int i = 0; i < count; i++) {
            GridTemplateDescription template = i < templates.size() ? templates.get(i) : null;
            if (template == null) {
                weights += 1;
            } else if (template.style == GridTemplateDescription.GridTemplateStyle.GRID_TEMPLATE_STYLE_PIXEL) {
                sizes[i] = template.value;
            } else if (template.style == GridTemplateDescription.GridTemplateStyle.GRID_TEMPLATE_STYLE_PERCENTAGE) {
                // Percentages are of the free space after gaps: 25 of 280 is 70.
                sizes[i] = free * template.value / 100;
            } else {
                weights += template.value;
            }
            room -= sizes[i];
        }
        for (int i = 0; i < count && weights > 0; i++) {
            GridTemplateDescription template = i < templates.size() ? templates.get(i) : null;
            if (template == null || template.style == GridTemplateDescription.GridTemplateStyle.GRID_TEMPLATE_STYLE_WEIGHT) {
                // When pixels and percentages already use more than the free space, weighted slots
                // get 0 instead of a negative size.
                sizes[i] = Math.max(room, 0) * (template == null ? 1 : template.value) / weights;
            }
        }
        return sizes;
    }

    /**
     * Start of slot index: sizes 100 and 200 with gap 10 put index 2 at 320.
     */
    private static float offset(float[] sizes, int index, float gap) {
        float offset = 0;
        for (int i = 0; i < index && i < sizes.length; i++) {
            offset += sizes[i] + gap;
        }
        return offset;
    }

    /**
     * Length of count slots from index, with gaps only between them; indexes past the end are
     * dropped. Sizes 100 and 200 with gap 10 span 310.
     */
    private static float span(float[] sizes, int index, int count, float gap) {
        float span = 0;
        for (int i = index; i < index + count && i < sizes.length; i++) {
            span += sizes[i] + (i > index ? gap : 0);
        }
        return span;
    }

    @Override
    public GridDrawInfo clone() {
        try {
            GridDrawInfo clone = (GridDrawInfo) super.clone();
            clone.mGridItemDrawInfos = new GridItemDrawInfo[mGridItemDrawInfos.length];
            for (int i = 0; i < mGridItemDrawInfos.length; i++) {
                clone.mGridItemDrawInfos[i] = mGridItemDrawInfos[i].clone();
            }
            clone.columnWidths = columnWidths.clone();
            clone.rowHeights = rowHeights.clone();
            return clone;
        } catch (CloneNotSupportedException e) {
            throw new AssertionError(e);
        }
    }
}
