/*
 * Supplies API id 1 to the inherited PerformerJsHandler behaviour.
 */
package com.dianping.bridge.jsapi;

public class TypeOneJsHandler extends com.dianping.titans.js.PerformerJsHandler {
    @Override
    protected int getApiId() {
        return 1;
    }
}
