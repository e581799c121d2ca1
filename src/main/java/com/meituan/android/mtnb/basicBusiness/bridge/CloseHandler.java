package com.meituan.android.mtnb.basicBusiness.bridge;

import com.meituan.android.jsbridge.BridgeCallback;
import com.meituan.android.jsbridge.JsRequest;
import com.meituan.android.mtnb.JsHandlerBase;
import com.meituan.android.mtnb.WebViewBridge;

public class CloseHandler extends JsHandlerBase {

    public CloseHandler(WebViewBridge bridge) {
        super(bridge);
    }

    @Override
    protected void dispatch(JsRequest request) {
        CloseRequest.CloseRequestData data = cast(request.getResult(), CloseRequest.CloseRequestData.class);
        if (data == null) {
            return;
        }

        BridgeCallback callback = bridge.getCallback();
        if (callback != null) {
            callback.onClose(data.getAnimation());
        }
    }
}
