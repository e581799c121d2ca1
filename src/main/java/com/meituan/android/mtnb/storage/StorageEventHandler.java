/*
 * Passes a storage message on to js only when its status is 10, and drops null messages and every
 * other status without a reply.
 */
package com.meituan.android.mtnb.storage;

import com.meituan.android.jsbridge.JsMessage;
import com.meituan.android.mtnb.JsHandlerBase;
import com.meituan.android.mtnb.WebViewBridge;

public class StorageEventHandler extends JsHandlerBase {

    public StorageEventHandler(WebViewBridge webViewBridge) {
        super(webViewBridge);
    }

    @Override
    protected void dispatch(JsMessage request) {
        if (request != null && request.getStatus() == 10) {
            bridge.sendMessage(encodeMessage(request));
        }
    }

}
