package com.dianping.bridge.jsapi;

import com.dianping.bridge.BridgeProvider;
import com.dianping.titansmodel.TTResult;

public class PreviewImageJsHandler extends com.dianping.titans.js.b<com.dianping.titansmodel.a.ae,TTResult> {

    @Override
    public void exec() {
        if(BridgeProvider.getBridge() != null)
            BridgeProvider.getBridge().previewImage(d(), this);
    }
    @Override
    public boolean isApiSupported() {
        return BridgeProvider.getBridge() != null;
    }
}
