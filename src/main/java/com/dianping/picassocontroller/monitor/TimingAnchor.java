package com.dianping.picassocontroller.monitor;

import android.os.SystemClock;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.atomic.AtomicLong;

/**
 * Times the steps of a host: a step is marked pending when it is queued, started when it runs and
 * ended when it is done; the listener gets each ended step.
 */
public class TimingAnchor {
    private static final AtomicLong keyCounter = new AtomicLong();

    private final Map<String, Long> pendingTimes = new ConcurrentHashMap<>();
    private final Map<String, Long> startTimes = new ConcurrentHashMap<>();
    private TimingListener listener;

    public void setListener(TimingListener listener) {
        this.listener = listener;
    }

    /**
     * A key for one call of method, unique among all calls.
     */
    public String generateKey(String method, Object... args) {
        return method + "#" + keyCounter.incrementAndGet();
    }

    public void markPending(String key) {
        pendingTimes.put(key, SystemClock.elapsedRealtime());
    }

    public void markStart(String key) {
        startTimes.put(key, SystemClock.elapsedRealtime());
    }

    public void markEnd(String key) {
        report(key, key);
    }

    public void start(String key) {
        markStart(key);
    }

    /**
     * Ends the step under key, reported as the url and the result code.
     */
    public void end(String key, String url, int code) {
        report(key, url + " " + code);
    }

    private void report(String key, String text) {
        Long start = startTimes.remove(key);
        Long pending = pendingTimes.remove(key);
        if (start != null && listener != null) {
            listener.onAnchor(text, (int) (SystemClock.elapsedRealtime() - start), pending == null ? 0 : start - pending);
        }
    }
}
