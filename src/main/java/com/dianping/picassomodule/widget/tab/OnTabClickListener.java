/*
 * Callback that TabView fires after a clicked tab is selected, with its index and view.
 */
package com.dianping.picassomodule.widget.tab;

import android.view.View;

public interface OnTabClickListener {

    void onTabClick(int index, View view);
}
