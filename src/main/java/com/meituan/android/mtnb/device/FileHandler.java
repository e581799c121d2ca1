package com.meituan.android.mtnb.device;

import com.meituan.android.mtnb.ModuleBase;

/**
 * The page's file module. No file method is named in this build, so it answers no call.
 */
public class FileHandler extends ModuleBase {
    public FileHandler() throws Exception {
    }

    @Override
    protected String getName() {
        return "file";
    }

    @Override
    protected void registerHandlers() throws Exception {
        // no methods
    }
}
