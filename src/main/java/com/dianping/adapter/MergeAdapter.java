/*
 * Presents several list adapters as one continuous list, in the order they were added. Each
 * position-based method walks the adapters and subtracts each adapter's count until the position
 * falls inside one. It then delegates to that adapter with the local position. View types are
 * renumbered by giving each adapter a block placed after the types of the adapters before it. One
 * shared observer is registered on every child and re-announces any child change or invalidation,
 * so a list bound here refreshes when any part changes.
 */
package com.dianping.adapter;

import android.database.DataSetObserver;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ListAdapter;

import java.util.ArrayList;

public class MergeAdapter extends BaseAdapter {

    /**
     * The same instance is registered on every child, which lets clearAdapters unregister it from
     * each one.
     */
    DataSetObserver observer = new DataSetObserver() {

        @Override
        public void onChanged() {
            notifyDataSetChanged();
        }

        @Override
        public void onInvalidated() {
            notifyDataSetInvalidated();
        }

    };

    protected ArrayList<ListAdapter> adapters = new ArrayList<ListAdapter>();

    public MergeAdapter() {
    }


    public void addAdapter(ListAdapter adapter) {
        adapters.add(adapter);
        try {
            // If registration throws, as Android's observable does for an observer already
            // registered (the same adapter added twice), the error is swallowed and the adapter
            // stays in the list.
            adapter.registerDataSetObserver(observer);
        } catch (Exception e) {
        }
        notifyDataSetChanged();
    }

    @Override
    public Object getItem(int position) {
        for (ListAdapter adapter : adapters) {
            int size = adapter.getCount();

            if (position < size) {
                return adapter.getItem(position);
            }

            // Shifts the position into the next adapter's range: with counts 3 and 5, position 4
            // becomes 1 in the second adapter; positions past the total end with null.
            position -= size;
        }

        return null;
    }

    @Override
    public int getCount() {
        int total = 0;

        for (ListAdapter adapter : adapters) {
            total += adapter.getCount();
        }

        return total;
    }

    @Override
    public int getViewTypeCount() {
        int total = 0;

        for (ListAdapter adapter : adapters) {
            total += adapter.getViewTypeCount();
        }

        // At least one type is reported, since ListView rejects a view type count below one, even
        // when there are no adapters.
        return (Math.max(total, 1));
    }

    @Override
    public int getItemViewType(int position) {
        int typeOffset = 0;
        int result = -1;

        for (ListAdapter adapter : adapters) {
            int size = adapter.getCount();

            if (position < size) {
                // Example: a first adapter with 3 items and 2 types leaves position 4 as 1 in the
                // second adapter with offset 2, so the result is 2 plus that adapter's own type.
                result = typeOffset + adapter.getItemViewType(position);
                break;
            }

            position -= size;
            typeOffset += adapter.getViewTypeCount();
        }

        return (result);
    }

    @Override
    public boolean areAllItemsEnabled() {
        return (false);
    }

    @Override
    public boolean isEnabled(int position) {
        for (ListAdapter adapter : adapters) {
            int size = adapter.getCount();

            if (position < size) {
                return (adapter.isEnabled(position));
            }

            position -= size;
        }

        return (false);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        for (ListAdapter adapter : adapters) {
            int size = adapter.getCount();

            if (position < size) {
                return (adapter.getView(position, convertView, parent));
            }

            position -= size;
        }

        return (null);
    }

    @Override
    public long getItemId(int position) {
        for (ListAdapter adapter : adapters) {
            int size = adapter.getCount();

            if (position < size) {
                return (adapter.getItemId(position));
            }

            position -= size;
        }

        return (-1);
    }

    public void clearAdapters() {
        if (adapters != null && adapters.size() > 0) {
            // Observers are unregistered from the removed adapters, and the change is notified.
            for (ListAdapter adapter : adapters) {
                try {
                    adapter.unregisterDataSetObserver(observer);
                } catch (Exception e) {
                }
            }
            adapters.clear();
            notifyDataSetChanged();
        }
    }

}
