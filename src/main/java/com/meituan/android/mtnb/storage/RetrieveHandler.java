/*
 * Reads one stored string for js: the key comes from the json arguments and the value from
 * StorageUtil. The reply always carries code 0 and message ok, with status 10.
 */
package com.meituan.android.mtnb.storage;

import com.meituan.android.jsbridge.JsBridge;
import com.meituan.android.jsbridge.JsMessage;
import com.meituan.android.mtnb.WebViewJsHandler;

public final class RetrieveHandler extends WebViewJsHandler {
    class RetrieveRequest {
        String key;
    }

    class RetrieveData {
        String value;
    }

    class RetrieveResult {
        int code;
        String message;
        RetrieveData data;
    }

    @Override
    protected Object handle(JsMessage request) {
        RetrieveRequest retrieveRequest = new com.google.gson.Gson().fromJson(jsMessage.getArgs(), RetrieveRequest.class);
        JsBridge jsBridge = getBridge();
        RetrieveResult retrieveResult = new RetrieveResult();
        retrieveResult.code = 0;
        retrieveResult.message = "ok";
        RetrieveData retrieveData = new RetrieveData();
        // A missing request or bridge gives an empty value rather than an error, the same value
        // StorageUtil returns for an absent key or a null activity.
        if (retrieveRequest == null || jsBridge == null) {
            retrieveData.value = "";
        } else {
            retrieveData.value = StorageUtil.getString(jsBridge.getActivity(), retrieveRequest.key);
        }
        request.setStatus(10);
        retrieveResult.data = retrieveData;
        return retrieveResult;
    }
}
