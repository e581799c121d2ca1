package com.meituan.android.yoda.interfaces;

/**
 * Lets callers stop running work without knowing its concrete type.
 */
public interface Cancellable {

    /**
     * Cancel the underlying task.
     */
    void cancel();
}
