/*
 * Declares a single boolean readiness check, isReady, with no arguments.
 */
package com.sankuai.meituan.android.knb.callback;

public interface ReadyChecker {
    boolean isReady();
}
