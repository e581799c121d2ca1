// Stand-in for the host-bridge SDK's performer base: the app's bridge, with the calls the app leaves out answered as not supported.
package com.dianping.performer;

import com.dianping.bridge.PicassoCache;
import com.dianping.titans.js.JsBridgeResult;
import com.dianping.titans.js.JsHandler;
import com.dianping.titansmodel.TTShare;

import org.json.JSONObject;

public abstract class JSBPerformer implements PicassoCache {

    @Override
    public void shareImage(JSONObject params, JsHandler<TTShare> jsHandler) {
        jsHandler.sendFail(null);
    }

    @Override
    public boolean isPerformerApiSupported(int apiId) {
        return false;
    }

    @Override
    public void onPerform(int apiId, JSONObject params, JsHandler<JsBridgeResult> jsHandler) {
        jsHandler.sendFail(null);
    }
}
