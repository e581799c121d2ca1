package com.dianping.shield.feature;

/**
 * Marks single cells, section headers and section footers that stick to the top.
 */
public interface CellTopFeature {
    boolean isCellTop(int index);

    boolean isHeaderTopView(int sectionIndex);

    boolean isFooterTopView(int sectionIndex);
}
