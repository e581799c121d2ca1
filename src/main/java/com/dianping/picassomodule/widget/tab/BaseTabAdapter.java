package com.dianping.picassomodule.widget.tab;

import android.view.View;

import java.util.List;

/**
 * The tabs of a TabView as views, one per item; told when the selected tab changes.
 */
public abstract class BaseTabAdapter<T> {
    private final List<T> items;

    public BaseTabAdapter(List<T> items) {
        this.items = items;
    }

    public int getCount() {
        return items == null ? 0 : items.size();
    }

    public T getItem(int index) {
        return items.get(index);
    }

    public abstract View getView(int index);

    public void setSelectedIndex(int index) {
    }
}
