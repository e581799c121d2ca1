/*
 * Forwards a share request, with parameters from parseParam and this handler for the reply, to the
 * registered bridge. Without a bridge, exec does nothing and support is false.
 */
package com.dianping.bridge.jsapi;

import com.dianping.bridge.BridgeProvider;
import com.dianping.titansmodel.TTShare;

public class ShareJsHandler extends com.dianping.titans.js.BaseJsHandler<com.dianping.titansmodel.params.ShareParams,TTShare> {

    @Override
    public void exec() {
        if (BridgeProvider.getBridge() != null)
            BridgeProvider.getBridge().share(parseParam(), this);
    }

    @Override
    public boolean isApiSupported() {
        return BridgeProvider.getBridge() != null;
    }
}
