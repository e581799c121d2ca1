/*
 * Times each step with a mark and a later report. mark stores the current elapsed real time under
 * a step key, and report takes that key out and sends the time since the mark. start opens the
 * load together with the module JS step. The load is closed by the first painting success or by a
 * module JS failure. Requests are keyed by URL, so a second start for the same URL replaces the
 * first one's start time.
 */
package com.dianping.picassomodule.utils;

import android.content.Context;
import android.os.SystemClock;

import com.dianping.app.DPApplication;
import com.dianping.monitor.MonitorService;

import java.util.HashMap;
import java.util.Map;

/**
 * Times the steps of a module's load (its JS, its requests, its paintings) and reports each to
 * the app's monitor service as "picassomodule/<module>/<step>", with code 200 or 500.
 */
public class PMPerformanceMonitor {

    /**
     * What a module's requests and JS fetches tell its agent.
     */
    public interface RequestCallback {
        void onRequestStart(String url);

        void onRequestSuccess(String url);

        void onRequestFail(String url);

        void onFetchJsStart();

        void onFetchJsSuccess();

        void onFetchJsFail();
    }

    private final Context context;
    private final String moduleName;
    /**
     * Start time per step key. An entry lives from its mark until the first report for that key.
     */
    private final Map<String, Long> startTimes = new HashMap<>();

    public PMPerformanceMonitor(Context context, String moduleName) {
        this.context = context;
        this.moduleName = moduleName;
    }

    public void start() {
        mark("load");
        mark("modulejs");
    }

    public void fetchModuleJsSuccess() {
        report("modulejs", 200);
    }

    public void fetchModuleJsFail() {
        report("modulejs", 500);
        report("load", 500);
    }

    public void fetchJsStart() {
        mark("js");
    }

    public void fetchJsSuccess() {
        report("js", 200);
    }

    public void fetchJsFail() {
        report("js", 500);
    }

    public void requestStart(String url) {
        mark("request:" + url);
    }

    public void requestSuccess(String url) {
        report("request:" + url, 200);
    }

    public void requestFail(String url) {
        report("request:" + url, 500);
    }

    public void paintingStart() {
        mark("painting");
    }

    /**
     * The first painting that succeeds also ends the load.
     */
    public void paintingSuccess() {
        report("painting", 200);
        report("load", 200);
    }

    public void paintingFail(String message) {
        report("painting", 500);
    }

    private synchronized void mark(String step) {
        startTimes.put(step, SystemClock.elapsedRealtime());
    }

    private synchronized void report(String step, int code) {
        // Removing the start makes each mark report at most once. Nothing is sent when there is no
        // start or no monitor service. Example: marked at 1000 ms and reported at 1350 ms, the
        // duration sent is 350.
        Long start = startTimes.remove(step);
        DPApplication application = context.getApplicationContext() instanceof DPApplication
                ? (DPApplication) context.getApplicationContext() : null;
        Object monitor = application == null ? null : application.getService("monitor");
        if (start != null && monitor instanceof MonitorService) {
            ((MonitorService) monitor).pv(System.currentTimeMillis(), "picassomodule/" + moduleName + "/" + step,
                    0, 0, code, 0, 0, (int) (SystemClock.elapsedRealtime() - start));
        }
    }
}
