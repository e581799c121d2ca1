/*
 * A monitor service whose union id is the "dpid" string from the app's private preferences file,
 * which is named after the package.
 */
package com.dianping.base.util;

import android.content.Context;
import android.content.SharedPreferences;

import com.dianping.monitor.impl.BaseMonitorService;

public class SharedPrefsUnionIdMonitor extends BaseMonitorService {

    final SharedPreferences prefs;

    public SharedPrefsUnionIdMonitor(Context context) {
        // The single-argument constructor passes a default priority of 3 to the base service.
        super(context, 3);
        prefs = context.getSharedPreferences(context.getPackageName(), Context.MODE_PRIVATE);
    }

    public SharedPrefsUnionIdMonitor(Context context, int priority) {
        super(context, priority);
        prefs = context.getSharedPreferences(context.getPackageName(), Context.MODE_PRIVATE);
    }

    @Override
    protected String getUnionid() {
        // The preference is read on every call, so a later write of dpid is picked up, and a
        // missing value gives "".
        String id = prefs.getString("dpid", null);
        return id == null ? "" : id;
    }
}
