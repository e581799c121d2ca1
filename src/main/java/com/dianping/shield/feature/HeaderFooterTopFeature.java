package com.dianping.shield.feature;

import com.dianping.agentsdk.framework.SetTopParams;

/**
 * Marks section headers and footers that stick to the top, with their placement.
 */
public interface HeaderFooterTopFeature {
    boolean isHeaderTopView(int sectionIndex);

    SetTopParams getHeaderSetTopParams(int sectionIndex);

    boolean isFooterTopView(int sectionIndex);

    SetTopParams getFooterSetTopParams(int sectionIndex);
}
