/*
 * Contract for supplying a count, item objects and item views by position.
 */
package com.dianping.base.adapter;

import android.view.View;

public interface ItemProvider {
    public View getItemView(int position);

    public int getCount();

    public Object getItem(int position);
}
