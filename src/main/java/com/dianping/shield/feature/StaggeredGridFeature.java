package com.dianping.shield.feature;

/**
 * Sections laid out as a staggered grid: the gaps between items and the side margins (px).
 */
public interface StaggeredGridFeature {
    int xStaggeredGridGap(int sectionIndex);

    int yStaggeredGridGap(int sectionIndex);

    int staggeredGridLeftMargin(int sectionIndex);

    int staggeredGridRightMargin(int sectionIndex);
}
