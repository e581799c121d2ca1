/*
 * Callback for a tap on an item, given its view and position.
 */
package com.dianping.picassomodule.widget.scroll;

import android.view.View;

public interface OnItemClickListener {

    void onItemClick(View view, int position);
}
