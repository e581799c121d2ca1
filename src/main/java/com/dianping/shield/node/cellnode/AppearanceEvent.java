package com.dianping.shield.node.cellnode;

/**
 * A change of a cell group's attach status as the user sees it.
 */
public enum AppearanceEvent {
    FULLY_APPEAR, PARTLY_APPEAR, FULLY_DISAPPEAR, PARTLY_DISAPPEAR
}
