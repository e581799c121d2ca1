// Stand-in for the AB test SDK: no experiment server is reached, so every key is in its default group ("a") unless a test puts it in another.
package com.meituan.android.base.abtestsupport;

import android.content.Context;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public final class AbTestManager {

    private static final AbTestManager instance = new AbTestManager();

    private final Map<String, String> strategies = new ConcurrentHashMap<>();

    public static AbTestManager getInstance(Context context) {
        return instance;
    }

    public String getStrategy(String key) {
        String strategy = strategies.get(key);
        return strategy == null ? "a" : strategy;
    }

    /**
     * For tests: puts the key in the given group.
     */
    public void setStrategy(String key, String strategy) {
        strategies.put(key, strategy);
    }

    private AbTestManager() {
    }
}
