package com.meituan.android.common.locate.reporter;

/**
 * Versions the locate SDK reports.
 */
public class ReporterUtils {
    private static final String CORE_VERSION = "2.1.6";

    public static String getCoreVersion() {
        return CORE_VERSION;
    }
}
