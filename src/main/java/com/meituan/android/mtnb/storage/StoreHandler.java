/*
 * Saves one key and value sent from js into StorageUtil's preferences file and replies with status
 * 10 and the text store success.
 */
package com.meituan.android.mtnb.storage;

import com.meituan.android.jsbridge.JsBridge;
import com.meituan.android.jsbridge.JsMessage;
import com.meituan.android.mtnb.WebViewJsHandler;

public final class StoreHandler extends WebViewJsHandler {
    // 调用接口参数
    class StoreRequest {
        String key;
        String value;
    }

    @Override
    protected Object handle(JsMessage request) {
        StoreRequest storeRequest = new com.google.gson.Gson().fromJson(jsMessage.getArgs(), StoreRequest.class);
        JsBridge jsBridge = getBridge();
        // Without a parsed request or a bridge nothing is written, yet the same success reply is
        // returned.
        if (storeRequest != null && jsBridge != null) {
            StorageUtil.putString(jsBridge.getActivity(), storeRequest.key, storeRequest.value);
        }
        request.setStatus(10);
        return "store success";
    }

}
