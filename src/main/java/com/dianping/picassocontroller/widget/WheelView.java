package com.dianping.picassocontroller.widget;

import android.content.Context;
import android.widget.NumberPicker;

/**
 * A wheel of the adapter's items; the current item is the one in the middle.
 */
public class WheelView extends NumberPicker {

    public interface WheelAdapter {
        int getCount();

        String getItem(int index);

        int getInitialIndex();
    }

    public WheelView(Context context) {
        super(context);
        setDescendantFocusability(FOCUS_BLOCK_DESCENDANTS);
        setWrapSelectorWheel(false);
    }

    /**
     * An adapter without items shows an empty wheel at index 0.
     */
    public void setAdapter(WheelAdapter adapter) {
        String[] items = new String[Math.max(adapter.getCount(), 1)];
        for (int i = 0; i < adapter.getCount(); i++) {
            items[i] = adapter.getItem(i);
        }
        if (adapter.getCount() == 0) {
            items[0] = "";
        }
        setDisplayedValues(null);
        setMinValue(0);
        setMaxValue(items.length - 1);
        setDisplayedValues(items);
        setValue(adapter.getInitialIndex());
    }

    public void setCurrentItem(int index) {
        setValue(index);
    }

    public int getCurrentItem() {
        return getValue();
    }
}
