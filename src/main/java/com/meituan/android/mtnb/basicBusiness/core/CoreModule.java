/*
 * Declares the "core" module of type "basic", version 0.0.1, and binds its five JavaScript method
 * names to handlers. Subclasses choose the class registered for "webviewInit".
 */
package com.meituan.android.mtnb.basicBusiness.core;

import com.meituan.android.jsbridge.JsHandler;
import com.meituan.android.mtnb.ModuleBase;

public abstract class CoreModule extends ModuleBase {
    public CoreModule() throws Exception {}

    @Override
    protected String getName() {
        return "core";
    }

    @Override
    protected String getType() {
        return "basic";
    }

    @Override
    protected String getVersion() {
        return "0.0.1";
    }

    @Override
    protected void registerHandlers() throws Exception {
        register("init", CheckUrlHandler.class);
        register("delay", DelayHandler.class);
        register("webviewInit", getWebViewInitHandler());
        register("getUA", UserAgentHandler.class);
        register("checkVersion", ScopeLookupHandler.class);
    }

    /**
     * Supplies the handler class registered for "webviewInit". It is read during registerHandlers.
     */
    protected abstract Class<? extends JsHandler> getWebViewInitHandler();
}
