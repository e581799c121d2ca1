/*
 * Logs under the reporting class's simple name.
 */
package com.dianping.imagemanager.utils;

import android.util.Log;

import com.dianping.imagemanager.env.AppEnvironment;
import com.dianping.imagemanager.env.LogListener;

/**
 * Logging by reporting class; errors and warnings also go to the host's LogListener, if one is set.
 */
public class ImLogger {

    /**
     * The line label is joined before the message; whether it prints depends on LogUtils2, which
     * prints only in debug mode.
     */
    public static void debug(Class<?> clazz, String line, String message) {
        LogUtils2.debug(clazz.getSimpleName(), line + ": " + message);
    }

    public static void log(Class<?> clazz, String message) {
        LogUtils2.log(clazz.getSimpleName(), message);
    }

    public static void warn(Class<?> clazz, String message) {
        Log.w(clazz.getSimpleName(), message);
        // The reporter is read on every call, so a listener set after start-up still gets later
        // warnings; warnings pass no line label.
        LogListener reporter = AppEnvironment.getInstance().reporter;
        if (reporter != null) {
            reporter.reportWarning(clazz, null, message);
        }
    }

    public static void error(Class<?> clazz, String message) {
        error(clazz, null, message);
    }

    public static void error(Class<?> clazz, String line, String message) {
        // A null line leaves the message bare instead of printing "null: " before it.
        Log.e(clazz.getSimpleName(), line == null ? message : line + ": " + message);
        LogListener reporter = AppEnvironment.getInstance().reporter;
        if (reporter != null) {
            reporter.reportError(clazz, line, message);
        }
    }
}
