/*
 * Replies to JavaScript with an object whose ua field holds the user agent from BridgeProvider. A
 * JSON error is ignored and the callback still fires.
 */
package com.dianping.bridge.jsapi;

import com.dianping.bridge.BridgeProvider;

import org.json.JSONException;
import org.json.JSONObject;

public class UserAgentJsHandler extends com.dianping.titans.js.handlers.BaseJsHandler {

    @Override
    public void exec() {
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("ua", BridgeProvider.getUserAgent());
        } catch (JSONException ignored) {
        }
        jsCallback(jsonObject);
    }
}
