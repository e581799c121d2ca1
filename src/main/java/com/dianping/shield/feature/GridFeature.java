package com.dianping.shield.feature;

/**
 * Sections laid out as a grid: the number of columns of each.
 */
public interface GridFeature {
    int spanCount(int sectionIndex);
}
