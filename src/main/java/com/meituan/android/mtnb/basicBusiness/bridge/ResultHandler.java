/*
 * Generic reply sender. It passes a request's encoded message to the bridge only when the request
 * is non-null and has status 10; anything else is dropped.
 */
package com.meituan.android.mtnb.basicBusiness.bridge;

import android.annotation.TargetApi;
import android.os.Build;

import com.meituan.android.jsbridge.JsMessage;
import com.meituan.android.mtnb.JsHandlerBase;
import com.meituan.android.mtnb.WebViewBridge;

public class ResultHandler extends JsHandlerBase {

    public ResultHandler(WebViewBridge bridge) {
        super(bridge);
    }

    @TargetApi(Build.VERSION_CODES.HONEYCOMB)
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
