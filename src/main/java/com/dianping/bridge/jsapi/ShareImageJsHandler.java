/*
 * Forwards an image share request to the registered bridge with the raw argument JSON, not parsed
 * parameters, and this handler for the reply. Without a bridge, exec does nothing.
 */
package com.dianping.bridge.jsapi;

import com.dianping.bridge.BridgeProvider;
import com.dianping.titansmodel.TTShare;

import org.json.JSONObject;

public class ShareImageJsHandler extends com.dianping.titans.js.BaseJsHandler<JSONObject, TTShare> {

    @Override
    public void exec() {
        if (BridgeProvider.getBridge() != null)
            BridgeProvider.getBridge().shareImage(jsBean().argsJson, this);
    }

    @Override
    public boolean isApiSupported() {
        return BridgeProvider.getBridge() != null;
    }
}
