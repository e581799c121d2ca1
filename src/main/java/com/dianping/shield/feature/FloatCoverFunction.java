package com.dianping.shield.feature;

import android.view.View;
import android.widget.RelativeLayout;

/**
 * Lays views over the page, above its list.
 */
public interface FloatCoverFunction {
    void addFloatCoverView(View view, RelativeLayout.LayoutParams params);

    void removeFloatCoverView(View view);
}
