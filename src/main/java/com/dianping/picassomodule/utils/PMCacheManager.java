/*
 * Process-wide, lazily created map from string keys to JSON objects, with fresh random keys
 * available from uniqueIdentifier.
 */
package com.dianping.picassomodule.utils;

import android.text.TextUtils;

import java.util.HashMap;
import java.util.Map;
import java.util.UUID;

import org.json.JSONObject;

public class PMCacheManager {
    private static PMCacheManager instance;
    private Map<String, JSONObject> mapCache = new HashMap<>();

    public static PMCacheManager getInstance() {
        if (instance == null) {
            instance = new PMCacheManager();
        }
        return instance;
    }

    public void set(String key, JSONObject object) {
        mapCache.put(key, object);
    }

    /**
     * An empty or null key returns null without touching the map; set performs no such check.
     */
    public JSONObject get(String key) {
        if (TextUtils.isEmpty(key)) {
            return null;
        }

        return mapCache.get(key);
    }

    public void remove(String key) {
        if (TextUtils.isEmpty(key)) {
            return;
        }

        mapCache.remove(key);
    }

    public String uniqueIdentifier() {
        // A fixed prefix plus a random UUID, so each call yields a new key that is unlikely to
        // collide.
        return "PMCache_" + UUID.randomUUID().toString();
    }
}
