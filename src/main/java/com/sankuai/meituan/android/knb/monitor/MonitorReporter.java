/*
 * Process-wide monitor service on BaseMonitorService, created lazily with double-checked locking
 * on a volatile field; it supplies the host's union id to its base. The first getOrCreate call
 * fixes the instance, and later calls ignore their context and count until reset clears it.
 * getInstance passes the static threshold, so setThreshold only affects an instance created after
 * it.
 */
package com.sankuai.meituan.android.knb.monitor;

import android.content.Context;

import com.dianping.monitor.impl.BaseMonitorService;
import com.sankuai.meituan.android.knb.Knb;

public final class MonitorReporter extends BaseMonitorService {
    public static final int ERROR_CODE_PRIMARY = -600;
    public static final int ERROR_CODE_SECONDARY = -699;
    private static volatile MonitorReporter instance;
    private static int threshold = 10;

    @Deprecated
    public static MonitorReporter getInstance(Context context) {
        return getOrCreate(context, threshold);
    }

    public static MonitorReporter getOrCreate(Context context, int count) {
        if (instance == null) {
            synchronized (MonitorReporter.class) {
                if (instance == null) {
                    instance = new MonitorReporter(context, count);
                }
            }
        }
        return instance;
    }

    public static void setThreshold(int t) {
        threshold = t;
    }

    public static void reset() {
        instance = null;
    }

    private MonitorReporter(Context context, int t) {
        super(context, t);
    }

    @Override
    protected String getUnionid() {
        // Falls back to an empty union id when no host config is set.
        if (Knb.getHostConfig() != null) {
            return Knb.getHostConfig().getUnionId();
        } else {
            return "";
        }
    }

    private int getSchemePenalty(String scheme) {
        return "http".equalsIgnoreCase(scheme) ? 0 : ("https".equalsIgnoreCase(scheme) ? 8 : 0);
    }

}
