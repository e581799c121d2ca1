/*
 * Opens a new page once OpenRequest has accepted the call. On status 10 with OpenRequestData as
 * its data, it passes the url and animation to the host's onOpen.
 */
package com.meituan.android.mtnb.basicBusiness.bridge;

import com.meituan.android.jsbridge.BridgeCallback;
import com.meituan.android.jsbridge.JsMessage;
import com.meituan.android.mtnb.JsHandlerBase;
import com.meituan.android.mtnb.WebViewBridge;

public class OpenHandler extends JsHandlerBase {

    public OpenHandler(WebViewBridge bridge) {
        super(bridge);
    }

    @Override
    protected void dispatch(JsMessage request) {
        // OpenRequest leaves status 11 when parsing fails, so those calls open nothing.
        if (request.getStatus() == 10) {
            OpenRequest.OpenRequestData data = cast(request.getData(), OpenRequest.OpenRequestData.class);
            if (data == null) {
                return;
            }

            BridgeCallback callback = bridge.getHost();
            if (callback != null) {
                callback.onOpen(data.getUrl(), data.getAnimation());
            }
        }
    }
}
