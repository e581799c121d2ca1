package com.meituan.android.mtnb.basicBusiness.core;

import com.meituan.android.jsbridge.JsHandler;
import com.meituan.android.mtnb.ModuleBase;

public abstract class CoreModule extends ModuleBase {
    public CoreModule() throws Exception {}

    @Override
    protected String getModuleName() {
        return "core";
    }

    @Override
    protected String getGroup() {
        return "basic";
    }

    @Override
    protected String getVersion() {
        return "0.0.1";
    }

    /**
     * Keys are the method names JS calls. "init" runs the domain check and "checkVersion" runs the
     * scope lookup. Subclasses choose the "webviewInit" handler.
     */
    @Override
    protected void registerHandlers() throws Exception {
        registerHandler("init", CheckUrlHandler.class);
        registerHandler("delay", DelayHandler.class);
        registerHandler("webviewInit", getWebViewInitHandler());
        registerHandler("getUA", UserAgentHandler.class);
        registerHandler("checkVersion", ScopeLookupHandler.class);
    }

    protected abstract Class<? extends JsHandler> getWebViewInitHandler();
}
