package com.meituan.android.mtnb.device;

/**
 * Host component a WebViewBridge is built with; no call of this build reads it.
 */
public interface CameraHandler {
}
