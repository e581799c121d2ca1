/*
 * Singleton appender that forwards info and warn lines to android.util.Log under the given tag. It
 * drops every line until start is called, and it ignores the level argument.
 */
package com.dianping.codelog.appender;

import android.util.Log;

/**
 * Writes each line to the device log.
 */
public class LocalAppender implements LogAppender {

    private static final LocalAppender INSTANCE = new LocalAppender();

    /**
     * Nothing here resets this flag, so once started the appender keeps logging.
     */
    private boolean started;

    public static LocalAppender getInstance() {
        return INSTANCE;
    }

    @Override
    public void start() {
        started = true;
    }

    @Override
    public void info(String level, String tag, String message) {
        if (started) {
            Log.i(tag, message);
        }
    }

    @Override
    public void warn(String level, String tag, String message) {
        if (started) {
            Log.w(tag, message);
        }
    }
}
