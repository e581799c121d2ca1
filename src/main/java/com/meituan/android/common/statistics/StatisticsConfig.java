/*
 * Keeps one process-wide set per kind of automatic event, holding the page keys for which that
 * kind is off. A key's absence means on, so a page never configured sends everything. Queries test
 * membership, setters add or remove the key, and reset empties all five sets. Each set is wrapped
 * with Collections.synchronizedSet, so single calls may come from several threads, though a read
 * followed by a write is not atomic as a pair.
 */
package com.meituan.android.common.statistics;

import java.util.Collections;
import java.util.HashSet;
import java.util.Set;

/**
 * Which automatic events each page sends. Every kind is on for a page until it is turned off.
 */
public class StatisticsConfig {
    private static final StatisticsConfig INSTANCE = new StatisticsConfig();

    private final Set<String> noPageView = Collections.synchronizedSet(new HashSet<String>());
    private final Set<String> noPageDisappear = Collections.synchronizedSet(new HashSet<String>());
    private final Set<String> noPageStart = Collections.synchronizedSet(new HashSet<String>());
    private final Set<String> noPageEnd = Collections.synchronizedSet(new HashSet<String>());
    private final Set<String> noViewTracking = Collections.synchronizedSet(new HashSet<String>());

    public static StatisticsConfig getInstance() {
        return INSTANCE;
    }

    public boolean isPageViewEnabled(String pageKey) {
        // A null key is never stored, so a null page key always reads as enabled.
        return !noPageView.contains(pageKey);
    }

    public boolean isPageDisappearEnabled(String pageKey) {
        return !noPageDisappear.contains(pageKey);
    }

    public boolean isPageStartEnabled(String pageKey) {
        return !noPageStart.contains(pageKey);
    }

    public boolean isPageEndEnabled(String pageKey) {
        return !noPageEnd.contains(pageKey);
    }

    public boolean isViewTrackingEnabled(String pageKey) {
        return !noViewTracking.contains(pageKey);
    }

    /**
     * Changing one kind for a page leaves its other kinds as they were.
     */
    public void setPageViewEnabled(String pageKey, boolean enabled) {
        set(noPageView, pageKey, enabled);
    }

    public void setPageDisappearEnabled(String pageKey, boolean enabled) {
        set(noPageDisappear, pageKey, enabled);
    }

    public void setPageStartEnabled(String pageKey, boolean enabled) {
        set(noPageStart, pageKey, enabled);
    }

    public void setPageEndEnabled(String pageKey, boolean enabled) {
        set(noPageEnd, pageKey, enabled);
    }

    public void setViewTrackingEnabled(String pageKey, boolean enabled) {
        set(noViewTracking, pageKey, enabled);
    }

    /**
     * Back to the defaults: every page sends every kind.
     */
    public void reset() {
        noPageView.clear();
        noPageDisappear.clear();
        noPageStart.clear();
        noPageEnd.clear();
        noViewTracking.clear();
    }

    /**
     * A null key is ignored. Enabling removes the key and disabling adds it, and repeating either
     * changes nothing because a set holds no duplicates.
     */
    private static void set(Set<String> disabled, String pageKey, boolean enabled) {
        if (pageKey == null) {
            return;
        }
        if (enabled) {
            disabled.remove(pageKey);
        } else {
            disabled.add(pageKey);
        }
    }
}
