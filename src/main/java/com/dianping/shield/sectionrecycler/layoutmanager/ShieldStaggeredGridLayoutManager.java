package com.dianping.shield.sectionrecycler.layoutmanager;

import android.support.v7.widget.StaggeredGridLayoutManager;

/**
 * The page list as a staggered grid of spanCount columns (or rows).
 */
public class ShieldStaggeredGridLayoutManager extends StaggeredGridLayoutManager {
    public ShieldStaggeredGridLayoutManager(int spanCount, int orientation) {
        super(spanCount, orientation);
    }
}
