package com.dianping.agentsdk.feature;

import android.view.View;

/**
 * Shows a view fixed at the page's bottom; null removes it. Returns whether a view is shown.
 */
public interface SetBottomFunction {
    boolean setBottomView(View view);
}
