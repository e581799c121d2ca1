package com.dianping.agentsdk.framework;

import android.view.View;
import android.view.ViewGroup;

/**
 * Told each time a sticky view's container is laid out: the view, its list position, whether it
 * sticks (MODE_FIRST) or scrolls with the list (MODE_SECOND), and its margins.
 */
public interface TopViewLayoutChangeListener {
    void onTopViewLayoutChanged(View topView, int position, int state, ViewGroup.MarginLayoutParams params);
}
