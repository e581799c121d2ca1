/*
 * Forwards a location request to the registered bridge, passing the raw argument JSON rather than
 * parsed parameters, and reports its own API version.
 */
package com.dianping.bridge.jsapi;

import com.dianping.bridge.Bridge;
import com.dianping.bridge.BridgeProvider;
import com.dianping.titans.js.JsBridgeResult;

import org.json.JSONObject;

public class LocationJsHandler extends com.dianping.titans.js.BaseJsHandler<JSONObject, JsBridgeResult> {

    @Override
    public void exec() {
        // The bridge is read once into a local, so the null check and the call use the same
        // instance.
        Bridge bridge = BridgeProvider.getBridge();
        if (bridge != null) {
            bridge.getLocation(jsBean().argsJson, this);
        }
    }

    @Override
    public boolean isApiSupported() {
        return BridgeProvider.getBridge() != null;
    }

    @Override
    protected String getApiVersion() {
        return "1.2.0";
    }

}
