package com.meituan.android.mtnb.extension;

/**
 * Host component a WebViewBridge is built with; no call of this build reads it.
 */
public interface MediaHandler {
}
