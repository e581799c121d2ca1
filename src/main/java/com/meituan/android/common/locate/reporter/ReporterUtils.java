package com.meituan.android.common.locate.reporter;

import android.content.Context;

import com.meituan.android.common.locate.provider.LocationCollector;

/**
 * Versions the locate SDK reports, and the switch of its location collector.
 */
public class ReporterUtils {
    private static final String CORE_VERSION = "2.1.6";
    private static volatile ReporterUtils instance;

    public static ReporterUtils getInstance(Context context) {
        if (instance == null) {
            synchronized (ReporterUtils.class) {
                if (instance == null) {
                    instance = new ReporterUtils();
                }
            }
        }
        return instance;
    }

    public static String getCoreVersion() {
        return CORE_VERSION;
    }

    /**
     * The collector is part of the core, so it carries the core's version.
     */
    public static String getVersion() {
        return CORE_VERSION;
    }

    public void stopCollect(Context context) {
        LocationCollector.getInstance().stop();
    }
}
