/*
 * Relays each dispatched message to the bridge, encoded by the base class, with no status or null
 * check of its own.
 */
package com.meituan.android.mtnb.basicBusiness.bridge;

import com.meituan.android.jsbridge.JsMessage;
import com.meituan.android.mtnb.WebViewBridge;
import com.meituan.android.mtnb.WebViewScopedHandler;

public class SimpleCallHandler extends WebViewScopedHandler {
    public SimpleCallHandler(WebViewBridge webViewBridge) {
        super(webViewBridge);
    }

    @Override
    protected void dispatch(JsMessage msg) {
        bridge.sendMessage(encodeMessage(msg));
    }
}
