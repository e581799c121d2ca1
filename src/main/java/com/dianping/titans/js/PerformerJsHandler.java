/*
 * Sends a JS call to the process-wide Bridge. A subclass supplies only an API id; support is
 * checked against the bridge, then the call's JSON arguments and this handler go to onPerform.
 */
package com.dianping.titans.js;

import com.dianping.bridge.Bridge;
import com.dianping.bridge.BridgeProvider;

import org.json.JSONObject;

// Delegates the JS call to the performer bridge, identified by the API id.
public abstract class PerformerJsHandler extends BaseJsHandler<JSONObject, JsBridgeResult> {

    protected abstract int getApiId();

    @Override
    public boolean isApiSupported() {
        Bridge bridge = BridgeProvider.getBridge();
        if (bridge == null) {
            return false;
        }
        return bridge.isPerformerApiSupported(getApiId());
    }

    @Override
    public void exec() {
        Bridge bridge = BridgeProvider.getBridge();
        if (bridge == null) {
            // With no bridge the error code is -1; an unsupported id gives -504, and onPerform is
            // not reached in either case.
            jsCallbackError(-1, "null performer");
            return;
        }
        // Read once so the checked id and the dispatched id are the same value.
        int apiId = getApiId();
        if (!bridge.isPerformerApiSupported(apiId)) {
            jsCallbackError(-504, "method not implemented");
            return;
        }
        bridge.onPerform(apiId, jsBean().argsJson, this);
    }
}
