/*
 * Converts an AnalyseEvent into a report-ready form. Name, page and id are copied, the category
 * string is parsed as a JSON object into a params map, and a missing timestamp becomes the current
 * time in seconds. parseParams can also be called later and replaces the whole map each time.
 */
package com.meituan.android.common.analyse.report;

import android.text.TextUtils;

import java.util.HashMap;
import java.util.Iterator;

import com.meituan.android.common.analyse.event2.AnalyseEvent;

import org.json.JSONException;
import org.json.JSONObject;

public class EventPayload {
    private String eventName;
    private HashMap<String, Object> params;
    private int timestamp;
    private String pageName;
    private Long eventId;

    /**
     * The event must be non-null, since every field is read from it.
     */
    public EventPayload(AnalyseEvent event) {
        setEventName(event.getEventName());
        parseParams(event.getCategory());
        // Example: with no event timestamp and the clock at 1234567 ms, the stored value is 1234.
        setTimestamp((event.getTimestamp() == null) ? (int) (System.currentTimeMillis() / 1000L) : event.getTimestamp());
        setPageName(event.getPageName());
        setEventId(event.getEventId());
    }

    public Long getEventId() {
        return eventId;
    }

    public void setEventId(Long eventId) {
        this.eventId = eventId;
    }

    public String getEventName() {
        return eventName;
    }

    public void setEventName(String eventName) {
        this.eventName = eventName;
    }

    public String getPageName() {
        return pageName;
    }

    public void setPageName(String pageName) {
        this.pageName = pageName;
    }

    public HashMap<String, Object> getParams() {
        return params;
    }

    /**
     * Always leaves params non-null: a null or empty string yields an empty map, and text that is
     * not a JSON object throws JSONException in the constructor, caught below, so the map stays
     * empty.
     */
    public void parseParams(String payload) {
        params = new HashMap<String, Object>();
        if (!TextUtils.isEmpty(payload))
            try {
                JSONObject json = new JSONObject(payload);
                Iterator<String> it = json.keys();
                if (it != null) {
                    while (it.hasNext()) {
                        String key = it.next();
                        // Values keep their org.json types, so nested objects stay JSONObject and
                        // JSON null becomes JSONObject.NULL rather than Java null.
                        params.put(key, json.get(key));
                    }
                }
            } catch (JSONException e) {
                // malformed payload: keep whatever was parsed so far
            }
    }

    public int getTimestamp() {
        return timestamp;
    }

    public void setTimestamp(int timestamp) {
        this.timestamp = timestamp;
    }
}
