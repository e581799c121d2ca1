/*
 * Forwards every log call to one process-wide sink that setSink can swap at any time; with no sink
 * set, each call does nothing. Callers get the single shared instance from getInstance and need
 * not check for a sink themselves.
 */
package com.meituan.android.common.log;

public final class Logger implements LogSink {
    /**
     * Volatile so that a sink set on one thread is seen by others.
     */
    volatile static LogSink sink = null;

    private static final Logger INSTANCE = new Logger();

    private Logger() {

    }

    public static LogSink getInstance() {
        return INSTANCE;
    }

    /**
     * Passing null turns logging off for all callers.
     */
    public static void setSink(LogSink logSink) {
        sink = logSink;
    }

    @Override
    public void log(String tag, String businessTag, String message) {
        // The volatile field is read once into a local, so a concurrent setSink(null) between the
        // check and the call cannot cause a NullPointerException.
        LogSink current = sink;
        if (current != null)
            current.log(tag, businessTag, message);
    }

    @Override
    public void logError(String tag, String businessTag, String message) {
        LogSink current = sink;
        if (current != null)
            current.logError(tag, businessTag, message);
    }

    @Override
    public void logWithExtra(String tag, String businessTag, String message, String extra1) {
        LogSink current = sink;
        if (current != null)
            current.logWithExtra(tag, businessTag, message, extra1);
    }

    @Override
    public void logWithExtras(String tag, String businessTag, String message, String extra1, String extra2) {
        LogSink current = sink;
        if (current != null)
            current.logWithExtras(tag, businessTag, message, extra1, extra2);
    }
}
