package com.meituan.epassport.core.basis;

/**
 * A presenter bound to its view's lifetime.
 */
public interface Lifecycle {

    void unSubscribe();

    void onDestroy();

    boolean isAlive();
}
