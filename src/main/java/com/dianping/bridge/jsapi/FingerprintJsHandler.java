package com.dianping.bridge.jsapi;

import com.dianping.bridge.BridgeProvider;
import com.dianping.titansmodel.TTFingerprint;

public class FingerprintJsHandler extends com.dianping.titans.js.b<com.dianping.titansmodel.a.o,TTFingerprint> {
    @Override
    public void exec() {
        if (BridgeProvider.getBridge() != null)
            BridgeProvider.getBridge().getFingerprint(d(), this);
    }

    @Override
    public boolean isApiSupported() {
        return BridgeProvider.getBridge() != null;
    }
}
