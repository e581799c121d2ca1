/*
 * Contract for a registry where listeners subscribe per event name, and which can be cleared and
 * serialized to JSON.
 */
package com.dianping.event;

import org.json.JSONObject;

public interface EventChannel {
    public static final String ALL_EVENTS = "*";

    public void subscribe(String event, EventListener listener);

    public void unsubscribe(String event, EventListener listener);

    public void clear();

    public JSONObject toJson();
}
