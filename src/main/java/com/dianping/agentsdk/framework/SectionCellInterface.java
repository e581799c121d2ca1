/*
 * Counts an agent's sections and rows, gives each row a view type, and creates a view per type
 * that updateView then fills for one row.
 */
package com.dianping.agentsdk.framework;

import android.view.View;
import android.view.ViewGroup;

/**
 * An agent's cells, grouped in sections of rows.
 */
public interface SectionCellInterface {
    int getSectionCount();

    int getRowCount(int sectionIndex);

    int getViewType(int sectionIndex, int rowIndex);

    int getViewTypeCount();

    View onCreateView(ViewGroup parent, int viewType);

    void updateView(View view, int sectionIndex, int rowIndex, ViewGroup parent);
}
