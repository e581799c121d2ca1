package com.dianping.agentsdk.feature;

import android.view.View;

/**
 * Shows a view fixed at the page's top; null removes it. Returns whether a view is shown.
 */
public interface SetTopFunction {
    boolean setTopView(View view);
}
