/*
 * Supplies a wheel with the integers minValue through maxValue inclusive as text, and index 0 is
 * minValue.
 */
package com.dianping.base.widget.wheel.adapter;

import android.content.Context;

/**
 * The numbers from minValue to maxValue.
 */
public class NumericWheelAdapter extends WheelTextAdapter {

    private final int minValue;
    private final int maxValue;

    public NumericWheelAdapter(Context context, int minValue, int maxValue) {
        super(context);
        this.minValue = minValue;
        this.maxValue = maxValue;
    }

    @Override
    public int getItemsCount() {
        // The count is inclusive, so 1 to 12 gives 12 items, and a maxValue below minValue gives
        // zero or fewer.
        return maxValue - minValue + 1;
    }

    public CharSequence getItemLabel(int index) {
        // With minValue 1, index 3 shows "4".
        return Integer.toString(minValue + index);
    }

    @Override
    protected CharSequence getItemText(int index) {
        return getItemLabel(index);
    }
}
