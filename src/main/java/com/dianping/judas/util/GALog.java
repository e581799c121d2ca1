package com.dianping.judas.util;

import android.util.Log;

/**
 * 埋点模块的日志输出
 */
public final class GALog {

    /**
     * The first argument is the message and the second is the stack trace, joined by a newline.
     */
    private static final String messageFormat = "%1$s\n%2$s";
    private static final String LOG_TAG = "GAHelper";
    /**
     * Both flags are volatile, so a change made on one thread is seen when another thread logs.
     * Both default to false, so nothing is printed until logging is enabled.
     */
    private static volatile boolean debugEnabled = false;
    private static volatile boolean loggingEnabled = false;

    private GALog() {
        // Only static!
    }

    /**
     * Sets whether debug messages should be logged or not. It defaults to false if it isn't set explicitly here.
     * 
     * @param enabled
     *            set true to enabled logging of debug messages.
     */
    public static void setDebugEnabled(boolean enabled) {
        debugEnabled = enabled;
    }

    /**
     * Sets whether messages should be logged or not. It defaults to false if it isn't set explicitly here.
     * 
     * @param enabled
     *            set true to enabled logging.
     */
    public static void setLoggingEnabled(boolean enabled) {
        loggingEnabled = enabled;
    }

    /**
     * Output debug-level message if debug logging is enabled.
     * @param message
     * @param args
     */
    public static void debug(final String message, Object... args) {
        // Debug output needs this flag and loggingEnabled, because printLog also checks
        // loggingEnabled.
        if (debugEnabled) {
            printLog(Log.DEBUG, null, message, args);
        }
    }
    /**
     * Output info-level message if logging is enabled.
     * @param message
     * @param args
     */
    public static void info(final String message, Object... args) {
        // Info and warn output depend only on loggingEnabled.
        printLog(Log.INFO, null, message, args);
    }

    /**
     * Output warn-level message if logging is enabled.
     * @param message
     * @param args
     */
    public static void warn(final String message, Object... args) {
        printLog(Log.WARN, null, message, args);
    }

    /**
     * Output an exception if logging is enabled.
     * @param throwable
     */
    public static void logException(final Throwable throwable) {
        // No message is passed, so printLog uses throwable.getMessage() as the first line above
        // the stack trace.
        printLog(Log.ERROR, throwable, null);
    }

    /**
     * Output error message if logging is enabled.
     * @param message
     * @param args
     */
    public static void logError(final String message, Object... args) {
        printLog(Log.ERROR, null, message, args);
    }

    /**
     * Output error message and exception if logging is enabled.
     * @param message
     * @param args
     */
    public static void logErrorWithException(final Throwable throwable, final String message, Object... args) {
        printLog(Log.ERROR, throwable, message, args);
    }

    private static void printLog(int level, Throwable throwable, String message, Object... args) {
        if (loggingEnabled) {
            String formattedMessage;
            // The message is formatted only when args are given, so a message with a '%' and no
            // args is printed unchanged.
            if (args.length > 0) {
                formattedMessage = String.format(message, args);
            } else {
                formattedMessage = message;
            }
            if (null != throwable) {
                if (formattedMessage == null) {
                    formattedMessage = throwable.getMessage();
                }
                formattedMessage = String.format(messageFormat, formattedMessage, Log.getStackTraceString(throwable));
            }

            Log.println(level, LOG_TAG, formattedMessage);
        }
    }
}
