/*
 * Declares a callback with one no-argument, no-result method, onAction.
 */
package com.sankuai.meituan.android.knb.callback;

public interface ActionCallback {
    void onAction();
}
