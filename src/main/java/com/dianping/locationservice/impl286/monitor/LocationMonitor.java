/*
 * Reports locate outcomes as page-view metrics through one shared monitor, which is built on the
 * first report from the application context and reused after that. The status passed to the base
 * service comes from LocationStore's cached status and is read only when that shared monitor is
 * built.
 */
package com.dianping.locationservice.impl286.monitor;

import android.content.Context;

import com.dianping.app.DPApplication;
import com.dianping.locationservice.impl286.store.LocationStore;
import com.dianping.monitor.MonitorService;
import com.dianping.monitor.impl.BaseMonitorService;
import com.dianping.util.DeviceInfo;

public class LocationMonitor extends BaseMonitorService {
    /**
     * Created lazily by reportPv and kept for the life of the process.
     */
    private static MonitorService monitor;
    public static final int CODE_SUCCESS = 200;
    public static final int CODE_LOCATE_FAILED = 101;
    public static final int CODE_CANCELLED = 102;
    public static final int CODE_GPS_FAILED = 103;
    public static final int CODE_NETWORK_FAILED = 104;
    public static final int CODE_UNAVAILABLE = 105;

    public LocationMonitor(Context context) {
        super(context, LocationStore.getCachedStatus());
    }

    @Override
    protected String getUnionid() {
        return DeviceInfo.getUnionId();
    }

    /**
     * Callers pass one of the CODE_ constants as status, for example CODE_LOCATE_FAILED with
     * latency 0 and an empty message when permission or Wi-Fi is missing.
     */
    public static void reportPv(int status, int latency, String statusMessage) {
        if (monitor == null) {
            monitor = new LocationMonitor(DPApplication.instance());
        }

        monitor.pv4(0L, "dplocate", 0, 1, status, 0, 0, latency, null, statusMessage, 100);
    }
}
