package com.meituan.android.mtnb.extension;

import com.meituan.android.mtnb.ModuleBase;

/**
 * The page's calendar module. No calendar method is named in this build, so it answers no call.
 */
public class CalendarHandler extends ModuleBase {
    public CalendarHandler() throws Exception {
    }

    @Override
    protected String getName() {
        return "calendar";
    }

    @Override
    protected void registerHandlers() throws Exception {
        // no methods
    }
}
