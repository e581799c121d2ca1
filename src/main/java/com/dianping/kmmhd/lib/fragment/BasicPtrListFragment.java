/*
 * Base fragment for a pull-to-refresh list. It inflates an overridable layout, finds the list, and
 * starts with pulling disabled. A refresh stamps a last-updated label and calls the loadData hook
 * that subclasses fill in. The empty-view helpers work only while the view exists, because
 * onDestroyView clears every view reference.
 */
package com.dianping.kmmhd.lib.fragment;

import android.graphics.Color;
import android.os.Bundle;
import android.text.format.DateUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.FrameLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.dianping.kmmhd.lib.R;
import com.dianping.titans.pulltorefresh.PullToRefreshBase;
import com.dianping.widget.PullToRefreshListView;

public class BasicPtrListFragment extends BasicFragment implements AdapterView.OnItemClickListener {

    protected PullToRefreshListView listView;
    protected FrameLayout emptyContainer;
    protected TextView emptyTextView;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);
        View v = inflateLayout(inflater, container);
        listView = (PullToRefreshListView) v.findViewById(R.id.list);
        // Layouts may use either the module's list id or Android's. If neither exists, listView
        // stays null and the next line throws.
        if (listView == null){
            listView = (PullToRefreshListView) v.findViewById(android.R.id.list);
        }
        listView.getRefreshableView().setFastScrollEnabled(true);
        // Pull-to-refresh starts disabled, so a subclass must change the mode before onRefresh,
        // and with it loadData, can fire.
        listView.setMode(PullToRefreshBase.Mode.DISABLED);
        listView.getRefreshableView().setCacheColorHint(Color.argb(0, 0, 0, 0));
        listView.setOnItemClickListener(this);
        listView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ListView>() {
            @Override
            public void onRefresh(PullToRefreshBase<ListView> refreshView) {
                // Formats the current time with date and time, abbreviated, as the last-updated
                // label, then reloads.
                String label = DateUtils.formatDateTime(getActivity(), System.currentTimeMillis(), DateUtils.FORMAT_SHOW_TIME | DateUtils.FORMAT_SHOW_DATE | DateUtils.FORMAT_ABBREV_ALL);
                listView.getLoadingLayoutProxy().setLastUpdatedLabel(label);
                loadData();
            }
        });
        emptyContainer = (FrameLayout) v.findViewById(R.id.empty);
        emptyTextView = (TextView) v.findViewById(R.id.empty_textview);
        return v;
    }

    /**
     * Call only between onCreateView and onDestroyView, because listView is dereferenced whenever
     * emptyContainer exists.
     */
    protected void showEmptyText(String text) {
        if (emptyContainer != null) {
            listView.setEmptyView(emptyContainer);
        }
        if (emptyTextView != null) {
            emptyTextView.setText(text);
        }
    }

    protected void setEmptyContent(final View emptyContent) {
        if (emptyContainer != null) {
            listView.setEmptyView(emptyContainer);
        }

        // Replaces any earlier empty content with the given view; a null view keeps the old
        // content.
        if (emptyContent != null && emptyContainer != null) {
            emptyContainer.removeAllViews();
            emptyContainer.addView(emptyContent);
        }
    }

    /**
     * Hook run on each pull-to-refresh; it does nothing here.
     */
    protected void loadData() {

    }

    /**
     * Override to supply another layout. It must contain a list with R.id.list or
     * android.R.id.list, and may contain R.id.empty and R.id.empty_textview.
     */
    public View inflateLayout(LayoutInflater inflater, ViewGroup container) {
        return inflater.inflate(R.layout.basic_ptr_list_frame, container, false);
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

    }


    @Override
    public void onDestroyView() {
        // Clears the view references so none outlive the destroyed view.
        emptyContainer = null;
        emptyTextView = null;
        listView = null;
        super.onDestroyView();
    }

}
