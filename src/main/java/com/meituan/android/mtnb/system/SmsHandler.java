/*
 * Parses the message arguments into SmsData and sets status 10, so SendSmsHandler will act on the
 * returned data.
 */
package com.meituan.android.mtnb.system;

import com.meituan.android.jsbridge.JsMessage;
import com.meituan.android.mtnb.WebViewJsHandler;

import java.util.List;

public class SmsHandler extends WebViewJsHandler {

    @Override
    protected Object handle(JsMessage request) {
        SmsData smsData = new com.google.gson.Gson().fromJson(jsMessage.getArgs(), SmsData.class);
        request.setStatus(10);
        return smsData;
    }

    /**
     * Gson fills these fields from the JSON keys of the same names.
     */
    public static class SmsData {
        public List<String> recipients;
        public String content;
    }
}
