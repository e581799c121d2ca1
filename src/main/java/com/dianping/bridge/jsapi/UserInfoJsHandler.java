/*
 * Asks the registered bridge for user information, passing only this handler because no parameters
 * are parsed. Without a bridge, exec does nothing and support is false.
 */
package com.dianping.bridge.jsapi;

import com.dianping.bridge.BridgeProvider;
import com.dianping.titansmodel.TTUserInfo;

import org.json.JSONObject;

public class UserInfoJsHandler extends com.dianping.titans.js.BaseJsHandler<JSONObject, TTUserInfo> {

    @Override
    public void exec() {
        if (BridgeProvider.getBridge() != null)
            BridgeProvider.getBridge().getUserInfo(this);
    }

    @Override
    public boolean isApiSupported() {
        return BridgeProvider.getBridge() != null;
    }

}
