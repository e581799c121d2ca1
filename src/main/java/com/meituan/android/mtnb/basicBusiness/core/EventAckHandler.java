/*
 * Hands a message straight back to the WebView through the bridge, encoded by the base class, when
 * it is non-null and has status 10. Other messages are ignored.
 */
package com.meituan.android.mtnb.basicBusiness.core;

import com.meituan.android.jsbridge.JsMessage;
import com.meituan.android.mtnb.JsHandlerBase;
import com.meituan.android.mtnb.WebViewBridge;

/**
 * 事件响应控制器，直接将事件包转交给Webview
 */
public class EventAckHandler extends JsHandlerBase {
    public EventAckHandler(WebViewBridge webViewBridge) {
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
