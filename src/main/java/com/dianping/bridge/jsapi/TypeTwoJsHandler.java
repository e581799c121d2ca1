/*
 * Supplies API id 2 to the inherited PerformerJsHandler behaviour.
 */
package com.dianping.bridge.jsapi;

public class TypeTwoJsHandler extends com.dianping.titans.js.PerformerJsHandler {
    @Override
    protected int getApiId() {
        return 2;
    }
}
