/*
 * Passes the hidden flag from the JSON arguments to a ViewStyleListener. The activity is
 * preferred; when the bridge is a WebViewBridge, its business module is the fallback. The handler
 * always replies code 0, "success" and status 10.
 */
package com.meituan.android.mtnb.basicBusiness.bridge;

import android.app.Activity;

import com.google.gson.Gson;
import com.meituan.android.jsbridge.JsBridge;
import com.meituan.android.jsbridge.JsMessage;
import com.meituan.android.mtnb.JsResponse;
import com.meituan.android.mtnb.WebViewBridge;
import com.meituan.android.mtnb.WebViewJsHandler;

public class SetNavBarHiddenHandler extends WebViewJsHandler {
    @Override
    protected Object handle(JsMessage msg) {
        Gson gson = new Gson();
        // Gson parse errors are not caught here, so malformed JSON throws out of handle. Empty
        // input gives null params, which only skips the notification.
        HiddenParams params = gson.fromJson(jsMessage.getArgs(), HiddenParams.class);

        JsBridge bridge = getBridge();
        if (params != null && bridge != null) {
            Activity activity = bridge.getActivity();
            if (activity != null && activity instanceof ViewStyleListener) {
                ((ViewStyleListener) activity).onNavigationBarHidden(params.hidden);
            } else if (bridge instanceof WebViewBridge){
                WebViewBridge webViewBridge = (WebViewBridge) bridge;
                ViewStyleListener module = webViewBridge.getBusinessModule();
                if (module != null) {
                    module.onNavigationBarHidden(params.hidden);
                }
            }
        }
        JsResponse response = new JsResponse();
        response.code = 0;
        response.message = "success";
        msg.setStatus(10);
        return response;
    }

    class HiddenParams {
        int hidden;
    }
}
