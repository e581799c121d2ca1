/*
 * Declares page-view tracking calls and hands out one shared PageTrackerImpl, created on first use
 * under a lock on the class. onPageStart and onPageEnd bracket a page's lifetime; the setters
 * adjust info, title and tracking per page; sendStartEvent and sendEndEvent treat any object as a
 * sub-page with a reference URL.
 */
package com.dianping.diting.pageview;

import android.content.Context;
import android.support.annotation.NonNull;

import com.dianping.diting.DTEventInfo;

/**
 * Tracker for page view event.
 */
public abstract class PageTracker {

    private static PageTracker instance;

    public static PageTracker getInstance() {
        if (instance == null) {
            synchronized (PageTracker.class) {
                if (instance == null) {
                    instance = new PageTrackerImpl();
                }
            }
        }

        return instance;
    }

    public abstract void onPageStart(@NonNull Context context);
    public abstract void setPageInfo(@NonNull Context context, DTEventInfo eventInfo);
    public abstract void setPageTitle(@NonNull Context context, String title);
    public abstract void setTrackingEnabled(@NonNull Context context, boolean enabled);
    /**
     * Sends a page start event for the given object used as a page.
     */
    public abstract void sendStartEvent(@NonNull Object activity, @NonNull String refUrl, DTEventInfo eventInfo);
    public abstract void onPageEnd(@NonNull Context context);
    public abstract void sendEndEvent(@NonNull Object activity, String refUrl, DTEventInfo eventInfo);
}
