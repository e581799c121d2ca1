package com.dianping.shield.entity;

/**
 * The kind of a list cell: a row of a section, or the section's header or footer.
 */
public enum CellType {
    NORMAL, HEADER, FOOTER
}
