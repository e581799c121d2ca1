/*
 * Passes a scroll-enabled flag from the arguments to the activity if it is a ViewStyleListener,
 * otherwise to the bridge's business module. The reply is code 0 with status 10, and "success", or
 * "failed" when the arguments parse to null.
 */
package com.meituan.android.mtnb.basicBusiness.bridge;

import android.app.Activity;

import com.google.gson.Gson;
import com.meituan.android.jsbridge.JsMessage;
import com.meituan.android.mtnb.JsResponse;
import com.meituan.android.mtnb.WebViewBridge;
import com.meituan.android.mtnb.WebViewJsHandler;

public class SetScrollEnableHandler extends WebViewJsHandler {
    @Override
    protected Object handle(JsMessage msg) {
        Gson gson = new Gson();
        // A Gson parse error is not caught here and leaves handle as an exception.
        ScrollEnableParams params = gson.fromJson(jsMessage.getArgs(), ScrollEnableParams.class);
        JsResponse response = new JsResponse();
        if (params != null) {
            // Normalizes the flag to 0 or 1, so a value such as 5 or -1 reaches listeners as 1.
            if (params.enabled != 0) {
                params.enabled = 1;
            }
            WebViewBridge bridge = getBridge();
            if (bridge != null) {
                Activity activity = bridge.getActivity();
                if (activity != null && activity instanceof ViewStyleListener) {
                    ((ViewStyleListener) activity).onScrollEnableChanged(params.enabled);
                } else {
                    ViewStyleListener module = bridge.getBusinessModule();
                    if (module != null) {
                        module.onScrollEnableChanged(params.enabled);
                    }
                }
            }
            response.message = "success";
        } else {
            response.message = "failed";
        }
        msg.setStatus(10);
        response.code = 0;
        return response;
    }

    class ScrollEnableParams {
        int enabled;
    }
}
