package com.dianping.agentsdk.framework;

import android.view.View;

/**
 * Cells that handle taps: the list calls the listener with the tapped cell's section and row.
 */
public interface ItemClickInterface {
    ItemClickListener getOnItemClickListener();

    interface ItemClickListener {
        void onItemClick(View view, int sectionIndex, int rowIndex);
    }
}
