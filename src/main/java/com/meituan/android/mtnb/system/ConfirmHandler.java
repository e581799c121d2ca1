/*
 * Parses confirm arguments into ConfirmData and returns them with status 10, which
 * ConfirmDispatcher waits for before showing the dialog.
 */
package com.meituan.android.mtnb.system;

import com.meituan.android.jsbridge.JsMessage;
import com.meituan.android.mtnb.WebViewJsHandler;

public class ConfirmHandler extends WebViewJsHandler {

    @Override
    protected Object handle(JsMessage request) {

        ConfirmData inputConfirmData = new com.google.gson.Gson()
                .fromJson(jsMessage.getArgs(), ConfirmData.class);
        request.setStatus(10);
        return inputConfirmData;
    }

}
