/*
 * Parses alert arguments into AlertData and returns them with status 10, the status
 * AlertDispatcher requires before it shows anything.
 */
package com.meituan.android.mtnb.system;

import com.meituan.android.jsbridge.JsMessage;
import com.meituan.android.mtnb.WebViewJsHandler;

class AlertHandler extends WebViewJsHandler {

    @Override
    protected Object handle(JsMessage request) {
        AlertData inputAlertData = new com.google.gson.Gson()
                .fromJson(jsMessage.getArgs(), AlertData.class);
        request.setStatus(10);
        return inputAlertData;
    }
}
