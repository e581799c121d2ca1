package com.dianping.shield.entity;

/**
 * A cell that anchor tabs follow: its section, row and kind.
 */
public class AnchorCell {
    public int section;
    public int row;
    public CellType cellType;

    public AnchorCell(int section, int row, CellType cellType) {
        this.section = section;
        this.row = row;
        this.cellType = cellType;
    }
}
