/*
 * Registers the share module, whose single action invoke is served by the handler class that a
 * subclass returns from getHandlerClass.
 */
package com.meituan.android.mtnb.share;

import com.meituan.android.jsbridge.JsHandler;
import com.meituan.android.mtnb.ModuleBase;

public abstract class ShareModule extends ModuleBase {

    public ShareModule() throws Exception {
        super();
    }

    @Override
    protected void registerHandlers() throws Exception {
        register("invoke", getHandlerClass());
    }

    @Override
    protected String getName() {
        return "share";
    }

    protected abstract Class<? extends JsHandler> getHandlerClass();
}
