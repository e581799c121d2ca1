package com.dianping.shield.node.cellnode;

import java.util.ArrayList;

/**
 * One section's rows; with a header cell, the first row is the header.
 */
public class ShieldSection {
    public ArrayList<ShieldRow> shieldRows;
    public boolean hasHeaderCell;

    public int indexOfRowItem(ShieldRow row) {
        return shieldRows == null ? -1 : shieldRows.indexOf(row);
    }
}
