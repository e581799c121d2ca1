/*
 * Declares a single callback, onTopChanged, that takes no arguments and returns nothing.
 */
package com.dianping.shield.top;

public interface TopChangeListener {
    void onTopChanged();
}
