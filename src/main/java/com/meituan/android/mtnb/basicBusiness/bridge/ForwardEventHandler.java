/*
 * Forwards a message back over the bridge, encoded by the base class, but only when it is non-null
 * and has status 10. Any other message is dropped without a reply.
 */
package com.meituan.android.mtnb.basicBusiness.bridge;

import com.meituan.android.jsbridge.JsMessage;
import com.meituan.android.mtnb.JsHandlerBase;
import com.meituan.android.mtnb.WebViewBridge;

public class ForwardEventHandler extends JsHandlerBase {
    public ForwardEventHandler(WebViewBridge bridge) {
        super(bridge);
    }

    @Override
    protected void dispatch(JsMessage msg) {
        if (msg != null && msg.getStatus() == 10)
        {
            bridge.sendMessage(encodeMessage(msg));
        }
    }
}
