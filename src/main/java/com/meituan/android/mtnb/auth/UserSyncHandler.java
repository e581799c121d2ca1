/*
 * Forwards every message it receives to the bridge's web view unchanged. Unlike the login and
 * logout cookie handlers, it does no status or tag checks.
 */
package com.meituan.android.mtnb.auth;

import com.meituan.android.jsbridge.JsMessage;
import com.meituan.android.mtnb.WebViewBridge;
import com.meituan.android.mtnb.WebViewScopedHandler;

public class UserSyncHandler extends WebViewScopedHandler {

    public UserSyncHandler(final WebViewBridge bridge) {
        super(bridge);
    }

    @Override
    protected void dispatch(final JsMessage request) {
        bridge.sendMessage(encodeMessage(request));
    }
}
