/*
 * Wraps a section adapter and answers every section, row, cell-type, view-type, creation and
 * binding call by handing it to the inner adapter unchanged, so the wrapper shows exactly what the
 * inner one shows. Its only addition is extraInterface, a T object held beside the adapter for
 * subclasses and callers.
 */
package com.dianping.agentsdk.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.util.Pair;
import android.view.ViewGroup;

import com.dianping.agentsdk.sectionrecycler.section.SectionRecyclerCellAdapter;
import com.dianping.shield.entity.CellType;

/**
 * A section adapter that shows another one unchanged and adds a feature interface (T) to it.
 */
public class InterfaceWrapperAdapter<T> extends SectionRecyclerCellAdapter<RecyclerView.ViewHolder> {
    /**
     * Final, so the wrapped adapter stays the same for the wrapper's life; every override below
     * reads from it.
     */
    protected final SectionRecyclerCellAdapter innerAdapter;
    /**
     * Not final, so a subclass may replace the feature object after construction.
     */
    protected T extraInterface;

    public InterfaceWrapperAdapter(Context context, SectionRecyclerCellAdapter innerAdapter, T extraInterface) {
        // Super receives only the context; all counts and positions come from innerAdapter, not
        // from this object's own state.
        super(context);
        this.innerAdapter = innerAdapter;
        this.extraInterface = extraInterface;
    }

    @Override
    public int getSectionCount() {
        return innerAdapter.getSectionCount();
    }

    @Override
    public int getRowCount(int section) {
        return innerAdapter.getRowCount(section);
    }

    @Override
    public CellType getCellType(int section, int row) {
        return innerAdapter.getCellType(section, row);
    }

    @Override
    public Pair<Integer, Integer> getInnerSectionAndRow(int section, int row) {
        // Passed through so the mapping to inner sections and rows is the inner adapter's own, not
        // one shifted by the wrapper.
        return innerAdapter.getInnerSectionAndRow(section, row);
    }

    @Override
    public int getItemViewType(int position) {
        return innerAdapter.getItemViewType(position);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return innerAdapter.onCreateViewHolder(parent, viewType);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        innerAdapter.onBindViewHolder(holder, position);
    }
}
