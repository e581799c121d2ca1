package com.meituan.android.mtnb.storage;

import com.meituan.android.mtnb.JsModule;

public class StorageModule extends JsModule {
    public StorageModule() throws Exception {
        super();
    }

    @Override
    protected String getName() {
        return "storage";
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
    protected void registerCommands() throws Exception {
        registerCommand("store", StoreHandler.class);
        registerCommand("retrieve", RetrieveHandler.class);
    }
}
