/*
 * Declares the basic storage module, version 0.0.1, and binds the js actions store and retrieve to
 * StoreHandler and RetrieveHandler, which write to and read from one private preferences file.
 */
package com.meituan.android.mtnb.storage;

import com.meituan.android.mtnb.ModuleBase;

public class StorageModule extends ModuleBase {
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
    protected void registerHandlers() throws Exception {
        register("store", StoreHandler.class);
        register("retrieve", RetrieveHandler.class);
    }
}
