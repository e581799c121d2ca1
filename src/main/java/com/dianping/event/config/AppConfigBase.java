/*
 * Holds a JSON config that a subclass's mapi request fetches and that is kept in a private
 * preferences file between runs. subscribe registers listeners and, until a response has arrived,
 * calls refresh, which sends at most one request at a time. The response goes through
 * handleResponse into updateConfig, which merges the keys, stores the result and notifies the
 * listeners of each changed key. Fields are guarded by the object's lock, and listeners are called
 * outside it.
 */
package com.dianping.event.config;

import android.content.Context;
import android.content.SharedPreferences;

import com.dianping.dataservice.DataRequest;
import com.dianping.dataservice.DataResponse;
import com.dianping.dataservice.RequestListener;
import com.dianping.dataservice.mapi.MapiRequest;
import com.dianping.dataservice.mapi.MapiResponse;
import com.dianping.dataservice.mapi.MapiService;
import com.dianping.event.EventChannel;
import com.dianping.event.EventListener;
import com.dianping.util.Log2;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;

/**
 * A JSON config fetched with the subclass's mapi request and kept in preferences. The first
 * subscription fetches it; each key whose value changes is sent to that key's listeners and to
 * those of ALL_EVENTS, as (key, value, this).
 */
public abstract class AppConfigBase implements RequestListener, EventChannel {

    private final MapiService service;
    private final SharedPreferences prefs;
    /**
     * Listeners per event key; ALL_EVENTS holds those that hear every key.
     */
    private final HashMap<String, List<EventListener>> listeners = new HashMap<String, List<EventListener>>();
    private JSONObject config;
    /**
     * The request in flight; while it is non-null, refresh does nothing.
     */
    private MapiRequest pending;
    /**
     * Set once any response arrives, even one without a string result; until then every subscribe
     * tries a fetch.
     */
    private boolean fetched;

    public AppConfigBase(Context context, MapiService service) {
        this.service = service;
        // The file is named after the subclass, so each subclass keeps its own stored config.
        this.prefs = context.getSharedPreferences(getClass().getName(), Context.MODE_PRIVATE);
        try {
            config = new JSONObject(prefs.getString("config", "{}"));
        } catch (JSONException e) {
            // Unparsable stored text starts from an empty config rather than failing construction.
            config = new JSONObject();
        }
    }

    /**
     * The request that fetches the config, or null when it has no server.
     */
    protected abstract MapiRequest createRequest();

    public synchronized void refresh() {
        // A null service, or a request already pending, makes this a no-op.
        if (pending != null || service == null) {
            return;
        }
        pending = createRequest();
        // createRequest may return null; pending then stays null and fetched stays false, so each
        // later subscribe calls this again to no effect.
        if (pending != null) {
            service.exec(pending, this);
        }
    }

    @Override
    public void onRequestFinish(DataRequest request, DataResponse response) {
        handleResponse((MapiRequest) request, (MapiResponse) response);
    }

    @Override
    public void onRequestFailed(DataRequest request, DataResponse response) {
        synchronized (this) {
            // Clearing pending lets a later refresh retry, and fetched stays false so the next
            // subscribe triggers one.
            pending = null;
        }
        Log2.warn("config", "config request failed: " + ((MapiResponse) response).errorMessage());
    }

    public void handleResponse(MapiRequest request, MapiResponse response) {
        synchronized (this) {
            pending = null;
            fetched = true;
        }
        // Only a string result is parsed; anything else leaves the config as it was.
        if (response.result() instanceof String) {
            try {
                updateConfig(new JSONObject((String) response.result()));
            } catch (JSONException e) {
                Log2.error("config", "config is not JSON", e);
            }
        }
    }

    public void updateConfig(JSONObject appConfigObj) {
        List<String> changed = new ArrayList<String>();
        synchronized (this) {
            for (Iterator<String> keys = appConfigObj.keys(); keys.hasNext(); ) {
                String key = keys.next();
                Object value = appConfigObj.opt(key);
                // Values are compared as strings, so the number 1 and the string "1" count as
                // equal and notify no one.
                if (!String.valueOf(value).equals(String.valueOf(config.opt(key)))) {
                    try {
                        config.put(key, value);
                    } catch (JSONException ignored) {
                    }
                    changed.add(key);
                }
            }
            // Stored on every call, even when no key changed.
            prefs.edit().putString("config", config.toString()).apply();
        }
        // Listeners run after the lock is released, on the snapshot from listenersOf, so they may
        // subscribe or unsubscribe while being notified.
        for (String key : changed) {
            for (EventListener l : listenersOf(key)) {
                l.onEvent(key, config.opt(key), this);
            }
        }
    }

    private synchronized List<EventListener> listenersOf(String key) {
        // Key listeners come first, then ALL_EVENTS ones; a listener registered under both is
        // called twice.
        List<EventListener> result = new ArrayList<EventListener>();
        if (listeners.get(key) != null) {
            result.addAll(listeners.get(key));
        }
        if (listeners.get(ALL_EVENTS) != null) {
            result.addAll(listeners.get(ALL_EVENTS));
        }
        return result;
    }

    @Override
    public void subscribe(String event, EventListener listener) {
        synchronized (this) {
            List<EventListener> list = listeners.get(event);
            if (list == null) {
                listeners.put(event, list = new ArrayList<EventListener>());
            }
            // Duplicates are kept, so the same listener added twice is called twice.
            list.add(listener);
        }
        if (!fetched) {
            refresh();
        }
    }

    @Override
    public synchronized void unsubscribe(String event, EventListener listener) {
        List<EventListener> list = listeners.get(event);
        if (list != null) {
            list.remove(listener);
        }
    }

    @Override
    public synchronized void clear() {
        // Drops listeners only; the config and the fetched flag stay.
        listeners.clear();
    }

    @Override
    public synchronized JSONObject toJson() {
        try {
            // Copied through its text, so callers cannot change the held config.
            return new JSONObject(config.toString());
        } catch (JSONException e) {
            return new JSONObject();
        }
    }
}
