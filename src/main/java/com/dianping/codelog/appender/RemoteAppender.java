/*
 * Singleton appender that turns each line into a tab-separated record and keeps it in two lists: a
 * history capped at 200 lines for recentLogs, and a pending list. flush joins the pending list
 * with newlines, clears it and hands the batch to InternalLogger. Lines are dropped until start is
 * called. Every entry point goes through one synchronized append, so both lists are guarded by the
 * instance lock.
 */
package com.dianping.codelog.appender;

import com.dianping.codelog.CodeLog;
import com.dianping.codelog.LogPayload;
import com.dianping.codelog.util.InternalLogger;

import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;

/**
 * Keeps the lines for the report: each line carries the payload's tag, level, tag and message (and
 * an exception mark); flush hands the pending lines on in one batch. The most recent lines stay
 * readable through recentLogs.
 */
public class RemoteAppender implements LogAppender {

    private static final int MAX_LINES = 200;
    private static final RemoteAppender INSTANCE = new RemoteAppender();

    private final LinkedList<String> lines = new LinkedList<String>();
    private final List<String> pending = new ArrayList<String>();
    private boolean started;

    public static RemoteAppender getInstance() {
        return INSTANCE;
    }

    @Override
    public void start() {
        started = true;
    }

    @Override
    public void info(String level, String tag, String message) {
        append(level, tag, message, false);
    }

    @Override
    public void warn(String level, String tag, String message) {
        append(level, tag, message, false);
    }

    public void reportInfo(String level, String tag, String message, boolean isException) {
        append(level, tag, message, isException);
    }

    public void reportWarning(String level, String tag, String message, boolean isException) {
        append(level, tag, message, isException);
    }

    private synchronized void append(String level, String tag, String message, boolean isException) {
        if (!started) {
            return;
        }
        LogPayload payload = CodeLog.getProvider();
        // With payload tag "app", level "info", tag "Net", message "ok" and isException true, the
        // line is app, info, Net, exception, ok joined by tabs; with no provider the line begins
        // with a tab.
        String line = (payload == null ? "" : payload.getTag()) + "\t" + level + "\t" + tag + "\t"
                + (isException ? "exception\t" : "") + message;
        lines.add(line);
        pending.add(line);
        // Only the history is trimmed, one line per append; the pending list grows until flush.
        if (lines.size() > MAX_LINES) {
            lines.removeFirst();
        }
    }

    public synchronized void flush() {
        if (pending.isEmpty()) {
            return;
        }
        StringBuilder batch = new StringBuilder();
        for (String line : pending) {
            batch.append(line).append('\n');
        }
        // Clearing under the same lock as append means no line is lost or sent twice between the
        // copy and the clear.
        pending.clear();
        InternalLogger.info("CodeLog", batch.toString());
    }

    public synchronized List<String> recentLogs(int count) {
        // A count above the history size returns every kept line; the result is a copy, so later
        // trims do not change it.
        int from = Math.max(0, lines.size() - count);
        return new ArrayList<String>(lines.subList(from, lines.size()));
    }
}
