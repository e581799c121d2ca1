package com.dianping.quakerbird.controller.monitor;

import android.os.SystemClock;
import android.util.Log;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * Times the engine calls: begin names a call, enter and exit bracket its run, and exit logs how
 * long it ran.
 */
public class Tracer {
    private static final String TAG = "QBTracer";

    private final AtomicInteger sequence = new AtomicInteger();
    private final Map<String, Long> running = new ConcurrentHashMap<>();

    public String begin(String action, Object... args) {
        return action + "#" + sequence.incrementAndGet();
    }

    public void enter(String id) {
        running.put(id, SystemClock.uptimeMillis());
    }

    public void exit(String id) {
        Long start = running.remove(id);
        if (start != null) {
            Log.d(TAG, id + " " + (SystemClock.uptimeMillis() - start) + "ms");
        }
    }
}
