/*
 * Creates one process-wide MonitorService on the first getMonitor call. It uses double-checked
 * locking on a volatile field, so concurrent first callers share one instance.
 */
package com.dianping.base.util;

import com.dianping.app.DPApplication;
import com.dianping.monitor.MonitorService;

public class MonitorHolder {
	private static volatile MonitorService monitor;

	private MonitorHolder() {
	}

	public static MonitorService getMonitor() {
		if (monitor == null) {
			synchronized (MonitorHolder.class) {
				if (monitor == null) {
					monitor = new SharedPrefsUnionIdMonitor(DPApplication.instance(),3);
				}
			}
		}
		return monitor;
	}
}
