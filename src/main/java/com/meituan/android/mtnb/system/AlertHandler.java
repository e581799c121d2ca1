package com.meituan.android.mtnb.system;

import com.meituan.android.bridge.JsMessage;
import com.meituan.android.mtnb.WebViewJsHandler;

class AlertHandler extends WebViewJsHandler {

    @Override
    protected Object handle(JsMessage request) {
        AlertData inputAlertData = new com.google.gson.Gson()
                .fromJson(args.getJson(), AlertData.class);
        request.setStatus(10);
        return inputAlertData;
    }
}
