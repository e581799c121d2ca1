package com.dianping.titans.shark;

import com.dianping.titans.js.handlers.BaseJsHandler;

/**
 * The page's "ajax" call: its XHR is sent over the shark channel.
 */
public class SharkAjaxHandler extends BaseJsHandler {
    @Override
    public void exec() {
        new SharkXhrBridge(this).execute();
    }
}
