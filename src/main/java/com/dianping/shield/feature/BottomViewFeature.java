package com.dianping.shield.feature;

import com.dianping.agentsdk.feature.SetBottomFunction;

/**
 * Sections (and section headers and footers) whose view is shown fixed at the page's bottom.
 */
public interface BottomViewFeature {
    boolean isBottomView(int section);

    boolean isHeaderBottomView(int section);

    boolean isFooterBottomView(int section);

    SetBottomFunction getSetBottomFunctionInterface();

    SetBottomFunction getHeaderSetBottomFunctionInterface();

    SetBottomFunction getFooterSetBottomFunctionInterface();
}
