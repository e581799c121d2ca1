/*
 * Merges several list adapters while reporting each row's view type from the adapter that owns the
 * row. The view type count comes from the given fragment, so all merged adapters share one type
 * range.
 */
package com.dianping.base.adapter;

import android.widget.ListAdapter;

import com.dianping.adapter.MergeAdapter;
import com.dianping.base.app.loader.AdapterAgentFragment;

public class TypeMergeAdapter extends MergeAdapter {

    private AdapterAgentFragment fragment;

    public TypeMergeAdapter(AdapterAgentFragment fragment) {
        super();
        // A null fragment is rejected at once, since getViewTypeCount depends on it.
        if (fragment == null) {
            throw new RuntimeException("TypeMergeAdapter fragment == null");
        }
        this.fragment = fragment;
    }

    @Override
    public int getItemViewType(int position) {
        // Subtracts each adapter's count until the position falls inside one, e.g. counts [2, 3]
        // and position 3 give index 1 in the second adapter.
        for (ListAdapter adapter : adapters) {
            int count = adapter.getCount();
            if (position < count) {
                return adapter.getItemViewType(position);
            }
            position -= count;
        }
        // Positions beyond all adapters fall back to type 0.
        return 0;
    }

    @Override
    public int getViewTypeCount() {
        return fragment.getViewTypeCount();
    }
}
