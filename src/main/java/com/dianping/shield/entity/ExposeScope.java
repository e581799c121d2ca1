package com.dianping.shield.entity;

/**
 * When a cell counts as seen: as soon as one pixel shows, or once it shows completely.
 */
public enum ExposeScope {
    PX, COMPLETE
}
