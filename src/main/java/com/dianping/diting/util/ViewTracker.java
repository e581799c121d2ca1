package com.dianping.diting.util;

import android.util.SparseArray;
import android.view.View;

import com.dianping.diting.DTEventInfo;

import java.util.Map;
import java.util.WeakHashMap;

/**
 * What DTTracker.bindView binds to a view: its event info, the page key of its page object and
 * its category per event type. Views are held weakly.
 */
public final class ViewTracker {

    private static final Map<View, DTEventInfo> eventInfos = new WeakHashMap<>();
    private static final Map<View, String> objectKeys = new WeakHashMap<>();
    private static final Map<View, SparseArray<String>> categories = new WeakHashMap<>();

    private ViewTracker() {
    }

    public static synchronized void bindEventInfo(View view, DTEventInfo info) {
        eventInfos.put(view, info);
    }

    public static synchronized void bindObjectKey(View view, String key) {
        objectKeys.put(view, key);
    }

    public static synchronized void bindCategory(View view, String category, int eventType) {
        SparseArray<String> bound = categories.get(view);
        if (bound == null) {
            bound = new SparseArray<>();
            categories.put(view, bound);
        }
        bound.put(eventType, category);
    }

    public static synchronized DTEventInfo getEventInfo(View view) {
        return eventInfos.get(view);
    }

    /**
     * The page key bound to the view, or null to use its context's.
     */
    public static synchronized String getViewPageKey(View view) {
        return objectKeys.get(view);
    }

    /**
     * The category bound to the view for the event type.
     */
    public static synchronized String getViewPath(View view, int eventType) {
        SparseArray<String> bound = categories.get(view);
        return bound == null ? null : bound.get(eventType);
    }
}
