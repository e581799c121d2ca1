package com.meituan.android.yoda.interfaces;

/**
 * Lets callers close a wrapped dialog without knowing its concrete type.
 */
public interface Dismissable {

    /**
     * Dismiss the underlying dialog.
     */
    void dismiss();
}
