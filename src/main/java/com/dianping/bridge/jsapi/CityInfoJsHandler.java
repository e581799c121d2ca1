/*
 * Asks the registered bridge for city information, passing only this handler because no parameters
 * are parsed. With no bridge, exec does nothing and support is false.
 */
package com.dianping.bridge.jsapi;

import com.dianping.bridge.BridgeProvider;
import com.dianping.titansmodel.TTCityInfo;

import org.json.JSONObject;

public class CityInfoJsHandler extends com.dianping.titans.js.BaseJsHandler<JSONObject, TTCityInfo> {

    @Override
    public void exec() {
        if (BridgeProvider.getBridge() != null)
            BridgeProvider.getBridge().getCityInfo(this);
    }

    @Override
    public boolean isApiSupported() {
        return BridgeProvider.getBridge() != null;
    }

}
