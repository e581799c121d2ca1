package com.dianping.shield.feature;

/**
 * Marks sections whose cells stick to the top.
 */
public interface SectionTopFeature {
    boolean isTopView(int sectionIndex);
}
