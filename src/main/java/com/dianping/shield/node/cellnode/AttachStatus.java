package com.dianping.shield.node.cellnode;

/**
 * How much of a cell (or of a group of cells) is on screen.
 */
public enum AttachStatus {
    DETACHED, PARTLY_ATTACHED, FULLY_ATTACHED
}
