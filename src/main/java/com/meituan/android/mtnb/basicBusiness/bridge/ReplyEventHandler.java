/*
 * Sends a message back through the bridge, encoded by the base class, only when it is non-null and
 * has status 10. All other messages are ignored.
 */
package com.meituan.android.mtnb.basicBusiness.bridge;

import com.meituan.android.jsbridge.JsMessage;
import com.meituan.android.mtnb.JsHandlerBase;
import com.meituan.android.mtnb.WebViewBridge;

public class ReplyEventHandler extends JsHandlerBase {
    public ReplyEventHandler(WebViewBridge webViewBridge) {
        super(webViewBridge);
    }

    @Override
    protected void dispatch(JsMessage msg) {
        if (msg != null && msg.getStatus() == 10)
        {
            bridge.sendMessage(encodeMessage(msg));
        }
    }
}
