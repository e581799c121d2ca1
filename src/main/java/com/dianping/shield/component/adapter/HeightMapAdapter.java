/*
 * Wraps another RecyclerView adapter and forwards every overridden adapter callback to it
 * unchanged, so the RecyclerView sees the inner adapter's items, view types and holders. It also
 * exposes a map from adapter position to recorded item height, taken from the inner adapter when
 * it is a HeightTrackingAdapter or a HeaderViewRecyclerAdapter. Data observers are registered on
 * the inner adapter, so change notifications have to be issued on the inner adapter to reach the
 * RecyclerView.
 */
package com.dianping.shield.component.adapter;

import android.support.v7.widget.RecyclerView;
import android.view.ViewGroup;

import com.dianping.voyager.widgets.container.secondfloor.HeaderViewRecyclerAdapter;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 包装另一个Adapter,并提供其记录的View高度
 */
public class HeightMapAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    /**
     * The wrapped adapter, fixed at construction; every override below delegates to it, and a null
     * value would fail on the first callback.
     */
    private final RecyclerView.Adapter innerAdapter;

    public HeightMapAdapter(RecyclerView.Adapter innerAdapter) {
        super();
        this.innerAdapter = innerAdapter;
    }

    public RecyclerView.Adapter getInnerAdapter() {
        return innerAdapter;
    }

    /**
     * HeightTrackingAdapter is checked before HeaderViewRecyclerAdapter; for either one the
     * returned map is the inner adapter's own live map, not a copy.
     */
    public Map<Integer, Integer> getViewHeightMap() {
        if (this.innerAdapter instanceof HeightTrackingAdapter) {
            return ((HeightTrackingAdapter) innerAdapter).getViewHeightMap();
        } else if (this.innerAdapter instanceof HeaderViewRecyclerAdapter) {
            return ((HeaderViewRecyclerAdapter) innerAdapter).getViewHeightMap();
        }
        // Any other inner adapter gets a new empty map on each call, so entries put into it are
        // not kept between calls.
        return new HashMap<>();
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return this.innerAdapter.onCreateViewHolder(parent, viewType);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position, List<Object> payloads) {
        // The payload variant is forwarded as is, so the inner adapter's own payload handling
        // applies rather than the base class default.
        this.innerAdapter.onBindViewHolder(holder, position, payloads);
    }

    @Override
    public void setHasStableIds(boolean hasStableIds) {
        this.innerAdapter.setHasStableIds(hasStableIds);
    }

    @Override
    public long getItemId(int position) {
        return this.innerAdapter.getItemId(position);
    }

    @Override
    public void onViewRecycled(RecyclerView.ViewHolder holder) {
        this.innerAdapter.onViewRecycled(holder);
    }

    @Override
    public boolean onFailedToRecycleView(RecyclerView.ViewHolder holder) {
        return this.innerAdapter.onFailedToRecycleView(holder);
    }

    @Override
    public void registerAdapterDataObserver(RecyclerView.AdapterDataObserver observer) {
        // The observer goes to the inner adapter's observable, not to this wrapper's, so notify
        // calls made on this wrapper reach none of the observers registered here.
        this.innerAdapter.registerAdapterDataObserver(observer);
    }

    @Override
    public void unregisterAdapterDataObserver(RecyclerView.AdapterDataObserver observer) {
        this.innerAdapter.unregisterAdapterDataObserver(observer);
    }

    @Override
    public void onAttachedToRecyclerView(RecyclerView recyclerView) {
        this.innerAdapter.onAttachedToRecyclerView(recyclerView);
    }

    @Override
    public void onDetachedFromRecyclerView(RecyclerView recyclerView) {
        this.innerAdapter.onDetachedFromRecyclerView(recyclerView);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        this.innerAdapter.onBindViewHolder(holder, position);
    }

    @Override
    public int getItemViewType(int position) {
        return this.innerAdapter.getItemViewType(position);
    }

    @Override
    public int getItemCount() {
        return this.innerAdapter.getItemCount();
    }

    @Override
    public void onViewDetachedFromWindow(RecyclerView.ViewHolder holder) {
        this.innerAdapter.onViewDetachedFromWindow(holder);
    }

    @Override
    public void onViewAttachedToWindow(RecyclerView.ViewHolder holder) {
        this.innerAdapter.onViewAttachedToWindow(holder);
    }
}
