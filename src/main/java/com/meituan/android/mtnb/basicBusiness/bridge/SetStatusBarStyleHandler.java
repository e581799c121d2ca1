/*
 * Sends the style value from the arguments to the activity when it is a ViewStyleListener, or else
 * to the bridge's business module. The reply is code 0 with status 10, and "success", or "failed"
 * if parsing gave null.
 */
package com.meituan.android.mtnb.basicBusiness.bridge;

import android.app.Activity;

import com.google.gson.Gson;
import com.meituan.android.jsbridge.JsMessage;
import com.meituan.android.mtnb.JsResponse;
import com.meituan.android.mtnb.WebViewBridge;
import com.meituan.android.mtnb.WebViewJsHandler;

public class SetStatusBarStyleHandler extends WebViewJsHandler {
    @Override
    protected Object handle(JsMessage msg) {
        Gson gson = new Gson();
        // A Gson parse error is not caught here.
        StatusBarParams params = gson.fromJson(jsMessage.getArgs(), StatusBarParams.class);
        JsResponse response = new JsResponse();
        if (params != null) {
            WebViewBridge bridge = getBridge();
            if (bridge != null) {
                Activity activity = bridge.getActivity();
                // instanceof is false for null, so a missing activity falls through to the module
                // lookup.
                if (activity instanceof ViewStyleListener) {
                    ((ViewStyleListener) activity).onStatusBarStyleChanged(params.style);
                } else {
                    ViewStyleListener module = bridge.getBusinessModule();
                    if (module != null) {
                        module.onStatusBarStyleChanged(params.style);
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

    class StatusBarParams {
        int style;
    }
}
