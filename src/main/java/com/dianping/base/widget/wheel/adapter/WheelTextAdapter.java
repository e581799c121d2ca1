/*
 * Base for wheel adapters whose items are text. Subclasses supply getItemText and the count, and
 * getItem builds or reuses a view, finds its TextView, sets the text and styles it. With no item
 * layout id a plain TextView is made. With a layout but no text id, or a text id not found in it,
 * the root view itself must be a TextView.
 */
package com.dianping.base.widget.wheel.adapter;

import android.content.Context;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

/**
 * Wheel items shown as text, in a TextView or in the text view of an item layout.
 */
public abstract class WheelTextAdapter implements WheelViewAdapter {

    protected final Context context;
    private final int itemResourceId;
    private final int itemTextResourceId;
    private int textSize = 18;

    protected WheelTextAdapter(Context context) {
        this(context, 0, 0);
    }

    protected WheelTextAdapter(Context context, int itemResourceId, int itemTextResourceId) {
        this.context = context;
        this.itemResourceId = itemResourceId;
        this.itemTextResourceId = itemTextResourceId;
    }

    protected abstract CharSequence getItemText(int index);

    public void setTextSize(int textSize) {
        this.textSize = textSize;
    }

    @Override
    public View getItem(int index, View convertView, ViewGroup parent) {
        // Out-of-range indexes give null; WheelView fills those slots with an empty view.
        if (index < 0 || index >= getItemsCount()) {
            return null;
        }
        View view = convertView;
        if (view == null) {
            view = itemResourceId == 0 ? new TextView(context)
                    : LayoutInflater.from(context).inflate(itemResourceId, parent, false);
        }
        // When the text id is 0 or not found, the root is cast, and a root that is not a TextView
        // throws ClassCastException.
        TextView textView = itemTextResourceId == 0 || view.findViewById(itemTextResourceId) == null
                ? (TextView) view : (TextView) view.findViewById(itemTextResourceId);
        textView.setText(getItemText(index));
        configureTextView(textView, index);
        return view;
    }

    protected void configureTextView(TextView view, int index) {
        view.setGravity(Gravity.CENTER);
        // setTextSize without a unit takes scaled pixels, so the default 18 is 18 sp.
        view.setTextSize(textSize);
        view.setTextColor(0xFF333333);
    }
}
