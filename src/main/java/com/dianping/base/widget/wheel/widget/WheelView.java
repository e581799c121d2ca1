/*
 * Shows a vertical strip of three rows from the adapter, rebuilt from scratch on every change,
 * with the current row fully opaque and its neighbours faded. The current index is always clamped
 * into the adapter's range. setCurrentItem tells listeners only on a real change, while
 * setViewAdapter clamps without telling them. Every touch is taken from the children, and on
 * release the vertical drag is rounded to whole rows to move the current item.
 */
package com.dianping.base.widget.wheel.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.widget.LinearLayout;

import com.dianping.base.widget.wheel.adapter.WheelViewAdapter;

import java.util.ArrayList;
import java.util.List;

/**
 * A column of items with the current one in the middle; a vertical swipe turns it by as many
 * rows as the finger moved.
 */
public class WheelView extends LinearLayout {

    private static final int VISIBLE_ITEMS = 3;

    private WheelViewAdapter viewAdapter;
    private int currentItem;
    private final List<WheelChangedListener> changingListeners = new ArrayList<>();
    private float downY;

    public WheelView(Context context) {
        this(context, null);
    }

    public WheelView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
        setGravity(Gravity.CENTER);
    }

    /**
     * The current item stays, within the new items; no listener is told.
     */
    public void setViewAdapter(WheelViewAdapter adapter) {
        viewAdapter = adapter;
        int count = adapter == null ? 0 : adapter.getItemsCount();
        // With a null or empty adapter, count - 1 is -1 and the index becomes 0; with 5 items and
        // a current index of 7, it becomes 4.
        currentItem = Math.max(0, Math.min(currentItem, count - 1));
        rebuildItems();
    }

    public WheelViewAdapter getViewAdapter() {
        return viewAdapter;
    }

    public int getCurrentItem() {
        return currentItem;
    }

    public void setCurrentItem(int index) {
        if (viewAdapter == null || viewAdapter.getItemsCount() == 0) {
            return;
        }
        // With 10 items, -2 becomes 0 and 15 becomes 9.
        int newItem = Math.max(0, Math.min(index, viewAdapter.getItemsCount() - 1));
        int oldItem = currentItem;
        currentItem = newItem;
        rebuildItems();
        if (newItem != oldItem) {
            // Iterates over a copy so a listener may add or remove listeners during its call
            // without a ConcurrentModificationException.
            for (WheelChangedListener listener : new ArrayList<>(changingListeners)) {
                listener.onChanged(this, oldItem, newItem);
            }
        }
    }

    /**
     * The wheel turns at once; there is no animation.
     */
    public void setCurrentItem(int index, boolean animated) {
        setCurrentItem(index);
    }

    public void addChangingListener(WheelChangedListener listener) {
        changingListeners.add(listener);
    }

    public void removeChangingListener(WheelChangedListener listener) {
        changingListeners.remove(listener);
    }

    private void rebuildItems() {
        removeAllViews();
        if (viewAdapter == null) {
            return;
        }
        // VISIBLE_ITEMS / 2 is 1, so the rows are current - 1 to current + 1; at index 0 the row
        // above is -1, which the adapter answers with null.
        for (int i = currentItem - VISIBLE_ITEMS / 2; i <= currentItem + VISIBLE_ITEMS / 2; i++) {
            View item = viewAdapter.getItem(i, null, this);
            if (item == null) {
                // The empty view keeps the slot, so the current row stays in the middle.
                item = new View(getContext());
            }
            item.setAlpha(i == currentItem ? 1f : 0.4f);
            // Height 0 with weight 1 gives each row an equal share of the height.
            addView(item, new LayoutParams(LayoutParams.MATCH_PARENT, 0, 1));
        }
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent event) {
        // Intercepting every event keeps item views from consuming swipes.
        return true;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                downY = event.getY();
                return true;
            case MotionEvent.ACTION_UP:
                // At least 1 px keeps the division finite while the view has no height yet.
                int rowHeight = Math.max(getHeight() / VISIBLE_ITEMS, 1);
                // An upward drag is positive. In a 300 px view each row is 100 px, so lifting 160
                // px above the touch point rounds 1.6 to 2 and moves two items on.
                int rows = Math.round((downY - event.getY()) / rowHeight);
                if (rows != 0) {
                    setCurrentItem(currentItem + rows);
                }
                return true;
            default:
                return true;
        }
    }
}
