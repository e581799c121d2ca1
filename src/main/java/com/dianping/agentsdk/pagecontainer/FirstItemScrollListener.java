package com.dianping.agentsdk.pagecontainer;

/**
 * Told how far the list's first item has scrolled: the first item's top (0 or negative), its
 * position, and whether the list is at its top.
 */
public interface FirstItemScrollListener {
    void onFirstItemScroll(int indexOfSection, int position, boolean isTop);
}
