package com.dianping.shield.feature;

import android.view.View;
import android.view.ViewGroup;

/**
 * Sections with a header cell above their rows and a footer cell below them.
 */
public interface HeaderFooterFeature {
    boolean hasHeaderForSection(int sectionIndex);

    int getHeaderViewType(int sectionIndex);

    int getHeaderViewTypeCount();

    View onCreateHeaderView(ViewGroup parent, int viewType);

    void updateHeaderView(View headerView, int sectionIndex, ViewGroup parent);

    boolean hasFooterForSection(int sectionIndex);

    int getFooterViewType(int sectionIndex);

    int getFooterViewTypeCount();

    View onCreateFooterView(ViewGroup parent, int viewType);

    void updateFooterView(View footerView, int sectionIndex, ViewGroup parent);
}
