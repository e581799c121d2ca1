/*
 * Keeps a bounded in-memory list of module debug entries behind one shared instance, echoes each
 * entry to logcat, and formats JSON payloads for display.
 */
package com.dianping.picassomodule.debug;

import android.util.Log;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

/**
 * The module debug log (debug builds only write it): the latest entries, newest last.
 */
public class PicassoModuleLogger {
    private static final int MAX_ENTRIES = 200;
    private static final PicassoModuleLogger INSTANCE = new PicassoModuleLogger();

    private final List<PMDebugModel> entries = new ArrayList<>();

    public static PicassoModuleLogger getInstance() {
        return INSTANCE;
    }

    public synchronized void log(PMDebugModel model) {
        // At 200 entries the oldest is dropped before adding, so the size never exceeds
        // MAX_ENTRIES.
        if (entries.size() == MAX_ENTRIES) {
            entries.remove(0);
        }
        entries.add(model);
        Log.d("picassomodule", model.type + " " + model.moduleName + " " + model.moduleID + " " + model.code);
    }

    public synchronized List<PMDebugModel> getEntries() {
        // A copy, so callers can iterate while other threads keep logging.
        return new ArrayList<>(entries);
    }

    /**
     * JSON indented for reading; any other text as it is.
     */
    public static String prettyJsonString(String json) {
        try {
            String text = json.trim();
            // The trimmed text picks the parser: a leading [ means an array, anything else is
            // tried as an object; on a parse failure the input comes back untrimmed.
            return text.startsWith("[") ? new JSONArray(text).toString(2) : new JSONObject(text).toString(2);
        } catch (JSONException e) {
            return json;
        }
    }
}
