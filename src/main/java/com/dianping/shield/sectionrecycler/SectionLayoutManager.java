package com.dianping.shield.sectionrecycler;

/**
 * A layout manager that reports the visible positions and the scroll state of the page's list.
 */
public interface SectionLayoutManager {
    int findFirstVisiblePosition(boolean completely);

    int findLastVisiblePosition(boolean completely);

    /**
     * The list's scroll state; with fromLayout, the state the layout manager itself last saw.
     */
    int getScrollState(boolean fromLayout);
}
