/*
 * Sends the host's request id as "requestId", leaving the key out when it is null or empty; the
 * callback is sent even when the object stays empty.
 */
package com.dianping.base.web.js;

import android.text.TextUtils;

import com.dianping.titans.js.handlers.BaseJsHandler;
import com.dianping.util.Log2;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 获取 requestId
 */
public class GetRequestIdJsHandler extends BaseJsHandler {
    @Override
    public void exec() {
        JSONObject obj = new JSONObject();
        try {
            if (!TextUtils.isEmpty(jsHost().getRequestId())) {
                obj.put("requestId", jsHost().getRequestId());
            }
        } catch (JSONException e) {
            Log2.error(e.toString());
        }
        jsCallback(obj);
    }
}
