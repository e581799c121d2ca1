package com.dianping.titans.js.handlers;

/**
 * A call no handler here takes: the chrome client forwards "business.module.method" calls to the
 * host's message bridge; any other call is answered as not found.
 */
public class ForwardingJsHandler extends BaseJsHandler {

    @Override
    public void exec() {
        jsCallbackError(-404, "method not found: " + jsBean().method);
    }
}
