package com.meituan.android.mtnb.share;

import com.meituan.android.bridge.JsHandler;
import com.meituan.android.mtnb.JsModule;

public abstract class ShareModule extends JsModule {

    public ShareModule() throws Exception {
        super();
    }

    @Override
    protected void registerCommands() throws Exception {
        registerCommand("invoke", getHandlerClass());
    }

    @Override
    protected String getName() {
        return "share";
    }

    protected abstract Class<? extends JsHandler> getHandlerClass();
}
