/*
 * Parses the message arguments into PromptData and sets status 10, the status PromptDispatcher
 * requires before it shows the prompt.
 */
package com.meituan.android.mtnb.system;

import com.meituan.android.jsbridge.JsMessage;
import com.meituan.android.mtnb.WebViewJsHandler;

public class PromptHandler extends WebViewJsHandler {

    @Override
    protected Object handle(JsMessage request) {
        PromptData inputPromptData = new com.google.gson.Gson()
                .fromJson(jsMessage.getArgs(), PromptData.class);
        request.setStatus(10);
        return inputPromptData;
    }
}
