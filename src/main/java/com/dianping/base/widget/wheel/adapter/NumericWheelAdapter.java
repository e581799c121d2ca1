package com.dianping.base.widget.wheel.adapter;

import android.content.Context;
import android.graphics.Color;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

/**
 * The numbers minValue..maxValue as the rows of a wheel.
 */
public class NumericWheelAdapter {

    private static final int DEFAULT_TEXT_SIZE = 24;

    private final Context context;
    private final int minValue;
    private final int maxValue;
    private int textSize = DEFAULT_TEXT_SIZE;

    public NumericWheelAdapter(Context context, int minValue, int maxValue) {
        this.context = context;
        this.minValue = minValue;
        this.maxValue = maxValue;
    }

    public void setTextSize(int textSize) {
        this.textSize = textSize;
    }

    public int getItemsCount() {
        return maxValue - minValue + 1;
    }

    /**
     * The number of the row, or null outside the range.
     */
    public CharSequence getItemLabel(int index) {
        if (index < 0 || index >= getItemsCount()) {
            return null;
        }
        return Integer.toString(minValue + index);
    }

    public View getItem(int index, View convertView, ViewGroup parent) {
        TextView view = convertView instanceof TextView ? (TextView) convertView : new TextView(context);
        view.setText(getItemLabel(index));
        configureTextView(view, index);
        return view;
    }

    protected void configureTextView(TextView view, int index) {
        view.setTextSize(textSize);
        view.setTextColor(Color.DKGRAY);
        view.setGravity(Gravity.CENTER);
    }
}
