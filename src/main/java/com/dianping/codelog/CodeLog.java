/*
 * Static entry point that routes info and warning messages to the appenders chosen by LogConfig.
 * init must run first: until it does, the appender list is empty and dispatch drops every message.
 * Each call builds a tag from the class name and an optional tag, then hands the message to every
 * appender. Throwable classes take a separate reporting path on the remote appender. flush and
 * fetchLogs go straight to the remote appender singleton, whether or not the configuration lists
 * it.
 */
package com.dianping.codelog;

import android.content.Context;
import android.text.TextUtils;

import com.dianping.codelog.appender.LocalAppender;
import com.dianping.codelog.appender.LogAppender;
import com.dianping.codelog.appender.RemoteAppender;
import com.dianping.codelog.util.InternalLogger;
import com.dianping.codelog.util.LogConfig;
import com.dianping.codelog.util.TagFormatter;

import java.util.ArrayList;
import java.util.concurrent.atomic.AtomicBoolean;

/**
 * With this class, you can send logs or dump logs from some moment.
 */
public class CodeLog {

    private static final String TAG = CodeLog.class.getSimpleName();

    private static Context appContext;

    private static ArrayList<LogAppender> appenders = new ArrayList<LogAppender>();

    private static LogPayload provider;

    private static AtomicBoolean initialized = new AtomicBoolean(false);

    /**
     * get customer payload object;
     */
    public static LogPayload getProvider() {
        return provider;
    }

    /**
     * log simple info message with specified class.
     */
    public static void logInfo(Class clazz, String message) {
        logInfo(clazz, null, message);
    }

    /**
     * log simple warning message with specified class.
     */
    public static void logWarning(Class clazz, String message) {
        logWarning(clazz, null, message);
    }

    /**
     * log info level message with specified class and tag.
     */
    public static void logInfo(Class clazz, String tag, String message) {
        // A null class throws even before init, because dispatch needs the class to build the tag.
        if (clazz == null) {
            throw new NullPointerException("clazz can not null...");
        }

        dispatch(LogConfig.infoLevel(), clazz, tag, message);
    }

    /**
     * log warning level message with specified class and tag.
     */
    public static void logWarning(Class clazz, String tag, String message) {
        if (clazz == null) {
            throw new NullPointerException("clazz can not null...");
        }

        dispatch(LogConfig.warningLevel(), clazz, tag, message);
    }

    /**
     * Try to initialize CodeLog once.<br />
     * The appenders are taken from {@link com.dianping.codelog.util.LogConfig}.
     */
    public static void init(Context context, LogPayload payload) {
        // The plain get skips the atomic write on repeat calls, and compareAndSet lets only one
        // concurrent caller proceed, so appenders are added and started once; a later call with
        // another context or payload is ignored.
        if (initialized.get() || !initialized.compareAndSet(false, true)) {
            return;
        }

        appContext = context;
        provider = payload;

        // Type 0 adds the local appender and type 1 the remote one; any other value except 2 only
        // produces a warning.
        for (int i = 0; i < LogConfig.appenderTypes().length; i++) {
            if (LogConfig.appenderTypes()[i] == 0) {
                appenders.add(LocalAppender.getInstance());
            } else if (LogConfig.appenderTypes()[i] == 1) {
                appenders.add(RemoteAppender.getInstance());
            } else if (LogConfig.appenderTypes()[i] != 2) {
                // type 2 is accepted without adding an appender
                InternalLogger.warn(TAG, "appender:" + LogConfig.appenderTypes()[i] + " is unsupported.");
            }
        }

        // Appenders start only after the whole list is built, in configuration order.
        if (appenders != null && !appenders.isEmpty()) {
            for (LogAppender appender : appenders) {
                appender.start();
            }
        }
    }

    /**
     * dispatch message to which appender.
     */
    private static void dispatch(String level, Class clazz, String tag, String message) {
        if (appenders == null || appenders.isEmpty()) {
            return;
        }

        // True when clazz is Throwable or one of its subclasses, for example an exception class
        // passed in as the source.
        boolean isException = Throwable.class.isAssignableFrom(clazz);
        tag = TagFormatter.format(tag);

        for (int i = 0; i < appenders.size(); i++) {
            // Only the remote appender receives the exception path; the local appender always gets
            // plain info or warn.
            if (isException && appenders.get(i) instanceof RemoteAppender) {
                // Example: clazz com.example.Foo with formatted tag net gives
                // com.example.Foo::net, while an empty formatted tag leaves com.example.Foo.
                dispatchToRemote((RemoteAppender) appenders.get(i), level, TextUtils.isEmpty(tag) ? clazz.getName() : clazz.getName() + "::" + tag, message, isException);
            } else {
                dispatchToAppender(appenders.get(i), level, TextUtils.isEmpty(tag) ? clazz.getName() : clazz.getName() + "::" + tag, message);
            }
        }
    }

    private static void dispatchToRemote(RemoteAppender appender, String level, String tag, String message, boolean isException) {
        if (appender != null) {
            // Levels are matched ignoring case, here and in dispatchToAppender; a level that
            // matches neither info nor warning is dropped.
            if (LogConfig.infoLevel().equalsIgnoreCase(level)) {
                appender.reportInfo(level, tag, message, isException);
            } else if (LogConfig.warningLevel().equalsIgnoreCase(level)) {
                appender.reportWarning(level, tag, message, isException);
            }
        }
    }

    private static void dispatchToAppender(LogAppender appender, String level, String tag, String message) {
        if (appender != null) {
            if (LogConfig.infoLevel().equalsIgnoreCase(level)) {
                appender.info(level, tag, message);
            } else if (LogConfig.warningLevel().equalsIgnoreCase(level)) {
                appender.warn(level, tag, message);
            }
        }
    }

    /**
     * return app's context.
     */
    public static Context getAppContext() {
        // Returns the application context, so callers never get back an activity passed to init;
        // returns null before init.
        return appContext == null ? null : appContext.getApplicationContext();
    }

    /**
     * flush the RemoteAppender.
     */
    public static void flush() {
        RemoteAppender.getInstance().flush();
    }

    /**
     * fetch the most recent logs on a background thread and pass them to the listener.
     */
    public static void fetchLogs(final int count, final LogListener listener) {
        // Each call starts a new thread, and the listener runs on that thread rather than the
        // caller's; a null listener leaves the thread with nothing to do.
        new Thread(new Runnable() {
            @Override
            public void run() {
                if (listener != null) {
                    listener.onLogsLoaded(RemoteAppender.getInstance().recentLogs(count));
                }
            }
        }).start();
    }
}
