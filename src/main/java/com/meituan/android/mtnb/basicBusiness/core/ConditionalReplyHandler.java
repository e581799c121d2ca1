/*
 * Sends a message back to the bridge only if it is non-null, its status is anything but 12, and
 * matchesWebView accepts it.
 */
package com.meituan.android.mtnb.basicBusiness.core;

import com.meituan.android.jsbridge.JsMessage;
import com.meituan.android.mtnb.WebViewBridge;
import com.meituan.android.mtnb.WebViewScopedHandler;

public class ConditionalReplyHandler extends WebViewScopedHandler {
    public ConditionalReplyHandler(WebViewBridge webViewBridge) {
        super(webViewBridge);
    }

    @Override
    protected void dispatch(JsMessage msg) {
        if (msg != null && msg.getStatus() != 12)
        {
            if (matchesWebView(msg)) {
                bridge.sendMessage(encodeMessage(msg));
            }
        }
    }
}
