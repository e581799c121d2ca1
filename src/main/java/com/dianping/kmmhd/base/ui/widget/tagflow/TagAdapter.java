/*
 * Supplies a tag layout's data and views, and a starting selection for code in this package to
 * read.
 */
package com.dianping.kmmhd.base.ui.widget.tagflow;

import android.view.View;

import java.util.HashSet;
import java.util.List;
import java.util.Set;

/**
 * The tags of a TagFlowLayout: one view a datum, and the positions selected at first.
 */
public abstract class TagAdapter<T> {

    private final List<T> data;
    private final Set<Integer> initialSelection = new HashSet<>();

    public TagAdapter(List<T> data) {
        this.data = data;
    }

    public int getCount() {
        // Null data counts as empty; getItem does not check for it.
        return data == null ? 0 : data.size();
    }

    public T getItem(int position) {
        return data.get(position);
    }

    public void setSelectedList(int... positions) {
        // Replaces any earlier selection; repeated positions collapse to one, and none are checked
        // against getCount.
        initialSelection.clear();
        for (int position : positions) {
            initialSelection.add(position);
        }
    }

    Set<Integer> getInitialSelection() {
        // Returns the set itself, not a copy.
        return initialSelection;
    }

    public abstract View getView(FlowLayout parent, int position, T t);
}
