/*
 * Carries out a close once the request's data casts to CloseRequestData, by calling the host's
 * onClose with the chosen animation. No status is checked, and nothing is sent back to the web
 * view here.
 */
package com.meituan.android.mtnb.basicBusiness.bridge;

import com.meituan.android.jsbridge.BridgeCallback;
import com.meituan.android.jsbridge.JsMessage;
import com.meituan.android.mtnb.JsHandlerBase;
import com.meituan.android.mtnb.WebViewBridge;

public class CloseHandler extends JsHandlerBase {

    public CloseHandler(WebViewBridge bridge) {
        super(bridge);
    }

    @Override
    protected void dispatch(JsMessage request) {
        CloseRequest.CloseRequestData data = cast(request.getData(), CloseRequest.CloseRequestData.class);
        if (data == null) {
            return;
        }

        BridgeCallback callback = bridge.getHost();
        if (callback != null) {
            callback.onClose(data.getAnimation());
        }
    }
}
