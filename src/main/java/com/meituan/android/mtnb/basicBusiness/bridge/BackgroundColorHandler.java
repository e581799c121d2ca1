/*
 * Sends a setBackgroundColor reply back to the web view. Null requests and any status other than
 * 10 are dropped rather than sent.
 */
package com.meituan.android.mtnb.basicBusiness.bridge;

import com.meituan.android.jsbridge.JsMessage;
import com.meituan.android.mtnb.JsHandlerBase;
import com.meituan.android.mtnb.WebViewBridge;

public class BackgroundColorHandler extends JsHandlerBase {

    public BackgroundColorHandler(WebViewBridge bridge) {
        super(bridge);
    }

    @Override
    protected void dispatch(JsMessage request) {
        if (request == null) {
            return;
        }

        if (request.getStatus() != 10) {
            return;
        }

        bridge.sendMessage(encodeMessage(request));
    }
}
