/*
 * Turns debug mode on or off for the whole app by setting the log level on both loggers and
 * starting or stopping the floating debug window service. Disabling sets both levels to
 * Integer.MAX_VALUE and enabling sets 2. isDebugEnabled reads only Log2's level, so any value
 * below the maximum counts as enabled.
 */
package com.dianping.debug.toggle;

import android.content.Intent;

import com.dianping.base.app.NovaApplication;
import com.dianping.debug.DebugWindowService;
import com.dianping.helper.Logger;
import com.dianping.util.Log2;

public class DebugModeSwitch {
    public static void setDebugEnabled(final boolean enabled) {
        if (!enabled) {
            Log2.logLevel = Integer.MAX_VALUE;
            Logger.logLevel = Integer.MAX_VALUE;
            NovaApplication.instance().stopService(
                    new Intent(NovaApplication.instance(), DebugWindowService.class));
        } else {
            Log2.logLevel = 2;
            Logger.logLevel = 2;
            NovaApplication.instance().startService(
                    new Intent(NovaApplication.instance(), DebugWindowService.class));
        }
    }

    public static boolean isDebugEnabled() {
        return Log2.logLevel < Integer.MAX_VALUE;
    }
}
