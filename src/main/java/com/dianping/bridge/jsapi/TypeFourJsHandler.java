/*
 * Supplies API id 4 to the inherited PerformerJsHandler behaviour.
 */
package com.dianping.bridge.jsapi;

public class TypeFourJsHandler extends com.dianping.titans.js.PerformerJsHandler {
    @Override
    protected int getApiId() {
        return 4;
    }
}
