package com.dianping.bridge.jsapi;

import com.dianping.bridge.BridgeProvider;
import com.dianping.titansmodel.TTBind;

public class BindJsHandler extends com.dianping.titans.js.b<com.dianping.titansmodel.a.d, TTBind> {

    @Override
    public void exec() {
        if (BridgeProvider.getBridge() != null)
            BridgeProvider.getBridge().bind(d(), this);
    }

    @Override
    public boolean isApiSupported() {
        return BridgeProvider.getBridge() != null;
    }
}
