/*
 * Hands a JavaScript bind request, with its parsed parameters and this handler as the reply
 * target, to the registered bridge. Without a bridge, exec does nothing and support is false.
 */
package com.dianping.bridge.jsapi;

import com.dianping.bridge.BridgeProvider;
import com.dianping.titansmodel.TTBind;

public class BindJsHandler extends com.dianping.titans.js.BaseJsHandler<com.dianping.titansmodel.params.AuthParams, TTBind> {

    @Override
    public void exec() {
        if (BridgeProvider.getBridge() != null)
            BridgeProvider.getBridge().bind(parseParam(), this);
    }

    @Override
    public boolean isApiSupported() {
        return BridgeProvider.getBridge() != null;
    }
}
