/*
 * Adapts the picker's plain WheelAdapter to the wheel library's text adapter and selects the
 * adapter's initial item.
 */
package com.dianping.picassocontroller.widget;

import android.content.Context;

import com.dianping.base.widget.wheel.adapter.WheelTextAdapter;

/**
 * The app's wheel, filled from a picker's adapter of texts.
 */
public class WheelView extends com.dianping.base.widget.wheel.widget.WheelView {

    public interface WheelAdapter {
        int getCount();

        String getItem(int index);

        int getInitialIndex();
    }

    public WheelView(Context context) {
        super(context);
    }

    public void setAdapter(final WheelAdapter adapter) {
        // Each count and text request of the wheel goes straight to the picker's adapter rather
        // than to a copied list.
        setViewAdapter(new WheelTextAdapter(getContext()) {
            @Override
            public int getItemsCount() {
                return adapter.getCount();
            }

            @Override
            protected CharSequence getItemText(int index) {
                return adapter.getItem(index);
            }
        });
        // Set after the adapter so the index refers to the new items.
        setCurrentItem(adapter.getInitialIndex());
    }
}
