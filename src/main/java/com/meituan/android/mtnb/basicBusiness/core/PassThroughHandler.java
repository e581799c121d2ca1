/*
 * Sends each non-null message back through the bridge, encoded by the base class, whatever its
 * status.
 */
package com.meituan.android.mtnb.basicBusiness.core;

import com.meituan.android.jsbridge.JsMessage;
import com.meituan.android.mtnb.JsHandlerBase;
import com.meituan.android.mtnb.WebViewBridge;

public class PassThroughHandler extends JsHandlerBase {
    public PassThroughHandler(WebViewBridge bridge) {
        super(bridge);
    }

    @Override
    protected void dispatch(JsMessage msg) {
        if (msg != null) {
            bridge.sendMessage(encodeMessage(msg));
        }
    }
}
