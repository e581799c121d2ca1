/*
 * Forwards a fingerprint request, with parameters from parseParam and this handler for the reply,
 * to the registered bridge. With no bridge set, exec sends nothing and isApiSupported returns
 * false.
 */
package com.dianping.bridge.jsapi;

import com.dianping.bridge.BridgeProvider;
import com.dianping.titansmodel.TTFingerprint;

public class FingerprintJsHandler extends com.dianping.titans.js.BaseJsHandler<com.dianping.titansmodel.params.FingerprintParams,TTFingerprint> {
    @Override
    public void exec() {
        if (BridgeProvider.getBridge() != null)
            BridgeProvider.getBridge().getFingerprint(parseParam(), this);
    }

    @Override
    public boolean isApiSupported() {
        return BridgeProvider.getBridge() != null;
    }
}
