/*
 * Holds a list of items and lets a subclass build the view for each position. A null list counts
 * as empty, but getItem needs a position within a non-null list.
 */
package com.dianping.picassomodule.widget.cssgrid;

import android.view.View;

import java.util.List;

/**
 * The items of a SuperGridView, one view each.
 */
public abstract class GridAdapter<T> {
    private final List<T> items;

    public GridAdapter(List<T> items) {
        this.items = items;
    }

    public int getCount() {
        return items == null ? 0 : items.size();
    }

    public T getItem(int position) {
        return items.get(position);
    }

    public abstract View getView(int position);
}
