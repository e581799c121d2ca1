/*
 * Receives the errors passed to Logger.reportError once registered through setErrorCallback.
 */
package com.meituan.android.common.utils.mtguard.log;

public interface ErrorCallback {
    void onError(Throwable e);
}
