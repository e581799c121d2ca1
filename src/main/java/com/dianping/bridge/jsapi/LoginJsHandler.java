/*
 * Asks the registered bridge to log in, passing only this handler for the reply. With no bridge,
 * exec does nothing and support is false.
 */
package com.dianping.bridge.jsapi;

import com.dianping.bridge.BridgeProvider;
import com.dianping.titansmodel.TTResult;

import org.json.JSONObject;

public class LoginJsHandler extends com.dianping.titans.js.BaseJsHandler<JSONObject,TTResult>{

    @Override
    public void exec() {
        if (BridgeProvider.getBridge() != null)
            BridgeProvider.getBridge().login(this);
    }

    @Override
    public boolean isApiSupported() {
        return BridgeProvider.getBridge() != null;
    }
}
