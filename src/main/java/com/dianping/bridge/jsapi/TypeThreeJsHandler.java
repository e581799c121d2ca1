/*
 * Supplies API id 3 to the inherited PerformerJsHandler behaviour.
 */
package com.dianping.bridge.jsapi;

public class TypeThreeJsHandler extends com.dianping.titans.js.PerformerJsHandler {
    @Override
    protected int getApiId() {
        return 3;
    }
}
