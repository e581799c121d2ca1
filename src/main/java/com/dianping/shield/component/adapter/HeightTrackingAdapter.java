/*
 * Wraps an adapter, forwards its adapter callbacks, and watches item views to tell listeners when
 * the first screen of the RecyclerView is filled and when the last item is attached. Heights come
 * from a vertical OrientationHelper built on the RecyclerView's layout manager, so a layout
 * manager must be set before any view is measured. Two paths can fire onFirstScreenFilled:
 * onAttachViewToParent keeps a running total of attached views, and onViewAttachedToWindow sums
 * the heights that onViewDetachedFromWindow saved in viewHeightMap. They share the heightReached
 * flag, so once either path sets it, neither fires again for this instance.
 */
package com.dianping.shield.component.adapter;

import android.support.v7.widget.OrientationHelper;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;

import com.dianping.shield.component.widgets.PageContainerRecyclerView;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class HeightTrackingAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    /**
     * The wrapped adapter; all standard callbacks delegate to it before any tracking is done.
     */
    private RecyclerView.Adapter innerAdapter;
    /**
     * Supplies the layout manager for measurement and its own height as the first-screen
     * threshold.
     */
    private RecyclerView recyclerView;
    /**
     * Set once first-screen listeners have been notified (or, in onViewAttachedToWindow, once the
     * threshold is reached); nothing in this class resets it.
     */
    private boolean heightReached;
    /**
     * Guards the onLastItemAttached call to heightListeners, separately from lastItemNotified.
     */
    private boolean edgeNotified;
    private boolean lastItemNotified;
    /**
     * Running total used only by onAttachViewToParent; onViewAttachedToWindow computes its own sum
     * from viewHeightMap.
     */
    private int accumulatedHeight;
    /**
     * Listener lists are held by reference; a null list means no notification, and null entries
     * are skipped.
     */
    private List<PageContainerRecyclerView.PullStateListener> heightListeners;
    private List<PageContainerRecyclerView.RecyclerItemListener> lastItemListeners;

    // VIEW HEIGHT STORE
    private Map<Integer, Integer> viewHeightMap = new HashMap<>();

    public HeightTrackingAdapter(RecyclerView.Adapter innerAdapter, RecyclerView recyclerView) {
        super();
        this.innerAdapter = innerAdapter;
        this.recyclerView = recyclerView;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return innerAdapter.onCreateViewHolder(parent, viewType);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position, List<Object> payloads) {
        innerAdapter.onBindViewHolder(holder, position, payloads);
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

    public void setLastItemListeners(List<PageContainerRecyclerView.RecyclerItemListener> listeners) {
        this.lastItemListeners = listeners;
    }

    public void setHeightListeners(List<PageContainerRecyclerView.PullStateListener> listeners) {
        this.heightListeners = listeners;
    }

    // 累计新加入View的高度,第一屏撑满时通知监听器
    public void onAttachViewToParent(View view, int childIndex, ViewGroup.LayoutParams layoutParams) {
        // 第一屏未撑满
        if (!heightReached && view != null) {
            // 判断前确保第一屏未撑满,累计View高度
            OrientationHelper decorator = OrientationHelper.createVerticalHelper(recyclerView.getLayoutManager());
            // The decorated measurement includes item decoration insets and margins, e.g. a 200 px
            // view with 10 px of decoration adds 210; each call adds again, so the same view
            // attached twice is counted twice.
            accumulatedHeight += decorator.getDecoratedMeasurement(view);
            Log.d("Shield" + "c", "attachViewToParent:viewHeight:" + accumulatedHeight + "Height" + recyclerView.getHeight());
            // 判断累计View高度是否超出第一屏, 若第一屏撑满,通知监听器
            if (heightListeners != null && accumulatedHeight >= recyclerView.getHeight()) {
                for (PageContainerRecyclerView.PullStateListener listener : heightListeners) {
                    if (listener != null) {
                        listener.onFirstScreenFilled();
                    }
                }
                heightReached = true;
            }
        }
    }

    @Override
    public void onViewDetachedFromWindow(RecyclerView.ViewHolder holder) {
        // The inner adapter is notified first; recording the height afterwards does not affect it.
        this.innerAdapter.onViewDetachedFromWindow(holder);
        if (holder.itemView != null) {
            // 记录该位置View的高度
            OrientationHelper decorator = OrientationHelper.createVerticalHelper(recyclerView.getLayoutManager());
            int verticalDecorationHeight = decorator.getDecoratedMeasurement(holder.itemView);
            Log.d("Shield" + "c", "onViewDetachedFromWindow:Position：" + holder.getAdapterPosition() + " decorationHeight:" + verticalDecorationHeight + " count:" + getItemCount() + " scheight" + recyclerView.getHeight() + "mh:" + holder.itemView.getMeasuredHeight());
            // Zero measurements and a negative position such as NO_POSITION are skipped; a later
            // detach at the same position overwrites the earlier height.
            if (viewHeightMap != null && decorator.getDecoratedMeasurement(holder.itemView) != 0 && holder.getAdapterPosition() >= 0) {
                viewHeightMap.put(holder.getAdapterPosition(), decorator.getDecoratedMeasurement(holder.itemView));
            }
        }
    }

    @Override
    public void onViewAttachedToWindow(RecyclerView.ViewHolder holder) {
        this.innerAdapter.onViewAttachedToWindow(holder);
        // A new helper is built on each call from the current layout manager.
        OrientationHelper decorator = OrientationHelper.createVerticalHelper(recyclerView.getLayoutManager());
        // 最后一个View
        if (holder.getAdapterPosition() >= 0) {
            // For an empty adapter getItemCount() - 1 is -1, which the position check above
            // already excludes, so nothing fires.
            if (holder.getAdapterPosition() == (getItemCount() - 1)) {
                // lastItemNotified is only set when a list exists, so a list set later can still
                // be notified once.
                if (!lastItemNotified && lastItemListeners != null) {
                    for (PageContainerRecyclerView.RecyclerItemListener listener : lastItemListeners) {
                        if (listener != null) {
                            listener.onLastItemAttached();
                        }
                    }
                    lastItemNotified = true;
                }
                // edgeNotified is set even when heightListeners is null, so listeners set later
                // never get this onLastItemAttached call.
                if (!edgeNotified) {
                    if (heightListeners != null) {
                        for (PageContainerRecyclerView.PullStateListener listener : heightListeners) {
                            if (listener != null) {
                                listener.onLastItemAttached();
                            }
                        }
                    }
                    edgeNotified = true;
                }
            }
        }
        // 累加已记录的View高度,超出第一屏高度时通知监听器
        if (holder.itemView != null && viewHeightMap != null && decorator.getDecoratedMeasurement(holder.itemView) != 0 && holder.getAdapterPosition() >= 0) {
            // Recomputed from zero on each attach, independent of the accumulatedHeight field.
            int accumulatedHeight_ = 0;
            for (Integer key : viewHeightMap.keySet()) {
                accumulatedHeight_ += viewHeightMap.get(key);
                Log.e("Shield" + "c", "onViewAttachedToWindow:viewHeight:" + accumulatedHeight_ + "Height" + recyclerView.getHeight());
                // Checked inside the loop so it fires as soon as the partial sum reaches the
                // height; HashMap order is unspecified but the final total is the same, e.g.
                // {0:600, 1:500} against 1000 fires once the sum is 1100.
                if (accumulatedHeight_ >= recyclerView.getHeight() && !heightReached) {
                    if (heightListeners != null) {
                        for (PageContainerRecyclerView.PullStateListener listener : heightListeners) {
                            if (listener != null) {
                                listener.onFirstScreenFilled();
                            }
                        }
                    }
                    // Set even when no listeners exist, which stops both paths from firing later.
                    heightReached = true;
                }
            }
        }
    }

    /**
     * Returns the live map, which HeightMapAdapter passes on; changes made by callers alter the
     * sums above.
     */
    public Map<Integer, Integer> getViewHeightMap() {
        return this.viewHeightMap;
    }
}
