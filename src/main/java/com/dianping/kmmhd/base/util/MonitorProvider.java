/*
 * Lazily builds one shared SharedPrefsUnionIdMonitor from the application instance and the value
 * 147, and returns that same monitor on every later call.
 */
package com.dianping.kmmhd.base.util;

import com.dianping.base.util.SharedPrefsUnionIdMonitor;
import com.dianping.kmmhd.base.KmmApplication;
import com.dianping.monitor.MonitorService;

public class MonitorProvider {
    private static MonitorService monitor;

    public static MonitorService getMonitor() {
        if (monitor == null) {
            monitor = new SharedPrefsUnionIdMonitor(KmmApplication.getInstance2(), 147);
        }
        return monitor;
    }
}
