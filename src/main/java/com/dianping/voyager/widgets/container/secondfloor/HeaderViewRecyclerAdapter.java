/*
 * Puts one fixed header view in front of an inner adapter's items, shifting every inner position
 * up by one. Outer position 0 is the header and outer position p is inner position p − 1 for
 * counts, view types and binding. Inner change events reach this adapter's observers through an
 * observer that adds the same offset. Heights of item views are recorded by outer position when
 * they leave the window.
 */
package com.dianping.voyager.widgets.container.secondfloor;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;

import java.util.HashMap;
import java.util.Map;

/**
 * An adapter that shows one header view at position 0 before the inner adapter's items and keeps
 * the measured height of each position that has left the screen.
 */
public class HeaderViewRecyclerAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    /**
     * Used as the header's view type, so the inner adapter must not return this value as one of
     * its own view types.
     */
    private static final int TYPE_HEADER = Integer.MIN_VALUE;

    private final RecyclerView.Adapter innerAdapter;
    private final View headerView;
    /**
     * Keyed by outer position, so the header is 0. An entry is overwritten each time that position
     * detaches, and it is not shifted when items are inserted or removed.
     */
    private final Map<Integer, Integer> viewHeightMap = new HashMap<>();
    /**
     * Passes the inner adapter's changes on, one position down for the header; registered while
     * this adapter has observers.
     */
    private final RecyclerView.AdapterDataObserver innerObserver = new RecyclerView.AdapterDataObserver() {
        @Override
        public void onChanged() {
            notifyDataSetChanged();
        }

        @Override
        public void onItemRangeChanged(int positionStart, int itemCount) {
            // Inner positions map one up: an insert at inner 2 with count 3 is reported as outer 3
            // to 5.
            notifyItemRangeChanged(positionStart + 1, itemCount);
        }

        @Override
        public void onItemRangeInserted(int positionStart, int itemCount) {
            notifyItemRangeInserted(positionStart + 1, itemCount);
        }

        @Override
        public void onItemRangeRemoved(int positionStart, int itemCount) {
            notifyItemRangeRemoved(positionStart + 1, itemCount);
        }

        @Override
        public void onItemRangeMoved(int fromPosition, int toPosition, int itemCount) {
            // Each end of the move shifts by one: inner 0 to 4 is reported as outer 1 to 5.
            notifyItemMoved(fromPosition + 1, toPosition + 1);
        }
    };

    public HeaderViewRecyclerAdapter(RecyclerView.Adapter innerAdapter, View headerView) {
        this.innerAdapter = innerAdapter;
        this.headerView = headerView;
    }

    public Map<Integer, Integer> getViewHeightMap() {
        return viewHeightMap;
    }

    @Override
    public void registerAdapterDataObserver(RecyclerView.AdapterDataObserver observer) {
        // The inner adapter is watched only while something watches this one: it is hooked on the
        // first registration and unhooked after the last.
        if (!hasObservers()) {
            innerAdapter.registerAdapterDataObserver(innerObserver);
        }
        super.registerAdapterDataObserver(observer);
    }

    @Override
    public void unregisterAdapterDataObserver(RecyclerView.AdapterDataObserver observer) {
        super.unregisterAdapterDataObserver(observer);
        if (!hasObservers()) {
            innerAdapter.unregisterAdapterDataObserver(innerObserver);
        }
    }

    @Override
    public int getItemCount() {
        // The header is counted, so an empty inner adapter still gives one item.
        return innerAdapter.getItemCount() + 1;
    }

    @Override
    public int getItemViewType(int position) {
        return position == 0 ? TYPE_HEADER : innerAdapter.getItemViewType(position - 1);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        if (viewType == TYPE_HEADER) {
            // Every header holder wraps the same view instance, and a view can have only one
            // parent.
            return new RecyclerView.ViewHolder(headerView) {
            };
        }
        return innerAdapter.onCreateViewHolder(parent, viewType);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // The header is never bound; its content is whatever the caller put in headerView.
        if (position > 0) {
            innerAdapter.onBindViewHolder(holder, position - 1);
        }
    }

    @Override
    public void onViewDetachedFromWindow(RecyclerView.ViewHolder holder) {
        // Holders with no adapter position (-1) and views not yet laid out (height 0) are skipped,
        // so the map only holds measured heights.
        if (holder.getAdapterPosition() >= 0 && holder.itemView.getHeight() > 0) {
            viewHeightMap.put(holder.getAdapterPosition(), holder.itemView.getHeight());
        }
    }
}
