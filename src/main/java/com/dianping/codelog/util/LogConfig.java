package com.dianping.codelog.util;

/**
 * The levels CodeLog knows and the appenders it starts: 0 local, 1 remote.
 */
public class LogConfig {

    private static final int[] APPENDER_TYPES = {0, 1};

    public static int[] appenderTypes() {
        return APPENDER_TYPES;
    }

    public static String infoLevel() {
        return "info";
    }

    public static String warningLevel() {
        return "warning";
    }
}
