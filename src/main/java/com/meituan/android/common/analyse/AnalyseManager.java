/*
 * Process-wide entry point that hands activity lifecycle calls and tracked events to an
 * EventReporter built by the factory given to init. Lifecycle and track work is posted to
 * PicassoCache's single background thread, so the reporter sees those calls one at a time and in
 * posting order. track skips "MPT" events entirely. For "MGE" events it also writes a JSON record
 * to the Statistics default channel on the caller's thread. Launch and change-set sends bypass the
 * worker and go straight to the reporter's own async tasks.
 */
package com.meituan.android.common.analyse;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;

import com.meituan.android.common.analyse.event.EventReporter;
import com.meituan.android.common.statistics.Statistics;

import java.util.Map;

import org.json.JSONObject;

public class AnalyseManager {
    private final PicassoCache worker;
    private static AnalyseManager instance;

    private final EventReporter reporter;

    /**
     * The reporter comes from the caller's factory, so tests or hosts can supply a subclass with
     * extra collectors or filters.
     */
    private AnalyseManager(Context context, EventReporter.ReporterFactory factory) {
        reporter = factory.create(context);
        worker = PicassoCache.getInstance();
    }

    /**
     * Each call replaces any earlier instance and builds a new reporter; getInstance is not
     * synchronized and only checks for null.
     */
    public static synchronized void init(Context context, EventReporter.ReporterFactory factory) {
        instance = new AnalyseManager(context, factory);
    }

    /**
     * Throws IllegalStateException until init has run at least once.
     */
    public static AnalyseManager getInstance() {
        if (instance == null)
            throw new IllegalStateException("Must call init before getInstance");
        return instance;
    }

    public EventReporter getReporter() {
        return reporter;
    }

    /**
     * Posting instead of calling directly keeps the reporter's unsynchronized activity counter
     * updated from one thread only.
     */
    public void onActivityStart(final Activity activity) {
        worker.post(new Runnable() {
            @Override
            public void run() {
                reporter.onActivityStart(activity);
            }
        });
    }

    public void onActivityStop(final Activity activity) {
        worker.post(new Runnable() {
            @Override
            public void run() {
                reporter.onActivityStop(activity);
            }
        });
    }

    public void track(final String eventName, final Map<String, Object> params) {
        // The name is matched case-insensitively, so "mpt" is skipped as well; a null or empty
        // name still gets recorded.
        if (TextUtils.isEmpty(eventName) || !eventName.equalsIgnoreCase("MPT")) {
            try {
                Statistics.activate();

                // Example: params {bid:"b1", val:3} become
                // {"nm":"mge","val_bid":"b1","val_val":{"custom":{"analyse_val":3}}}; keys with
                // null values are left out.
                if (!TextUtils.isEmpty(eventName) && eventName.equalsIgnoreCase("MGE")) {
                    JSONObject json = new JSONObject();
                    json.put("nm", "mge");
                    if (params.get("bid") != null)
                        json.put("val_bid", params.get("bid"));
                    if (params.get("cid") != null)
                        json.put("val_cid", params.get("cid"));
                    if (params.get("val") != null) {
                        JSONObject valCustom = new JSONObject();
                        JSONObject custom = new JSONObject();
                        custom.put("analyse_val", params.get("val"));
                        valCustom.put("custom", custom);
                        json.put("val_val", valCustom);
                    }
                    if (params.get("act") != null)
                        json.put("val_act", params.get("act"));
                    if (params.get("lab") != null)
                        json.put("val_lab", params.get("lab"));
                    Statistics.getDefaultChannel().writeEvent(json);
                }
            } catch (Exception e) { // 捕获下一步可能的空指针
            }

            // Runs even when the Statistics write above threw, so the local record does not depend
            // on that channel.
            worker.post(new Runnable() {
                @Override
                public void run() {
                    reporter.recordEvent(eventName, params);
                }
            });
        }
    }

    /**
     * Runs on the reporter's send task, so it is not ordered with respect to work posted to the
     * worker thread.
     */
    public void sendLaunchEvent(Map<String, Object> params) {
        reporter.sendAsync(params, "launch");
    }

    public void sendChangeSetEvent(Map<String, Object> params) {
        reporter.sendAsync(params, "chset");
    }

}
