/*
 * Singleton that reports page views and events to the statistics SDK's default channel, tagging
 * each with the page name last given to setPageName. That name must therefore be set before
 * sending; it is shared and not synchronized. labOf turns a GAUserInfo into the lab map and keeps
 * only title, content, index and url. checkFirstVisit remembers pages for the life of the process,
 * and sendPageView takes its answer as an argument rather than asking itself. When the default
 * channel is null, nothing is written.
 */
package com.dianping.widget.view;

import android.content.Context;
import android.net.Uri;
import android.view.View;

import com.dianping.judas.util.GAViewUtils;
import com.meituan.android.common.statistics.Statistics;
import com.meituan.android.common.statistics.channel.Channel;
import com.meituan.android.common.statistics.entity.EventInfo;
import com.meituan.android.common.statistics.entity.EventName;

import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

/**
 * GA page views and events of the current page, written to the statistics SDK's default channel.
 */
public final class PageTracker {

    /**
     * Created eagerly, so every getInstance call returns the same object.
     */
    private static final PageTracker instance = new PageTracker();

    /**
     * Grows by one entry per distinct page and is never cleared; only the synchronized
     * checkFirstVisit touches it.
     */
    private final Set<String> visitedPages = new HashSet<>();
    private String pageName;

    public static PageTracker getInstance() {
        return instance;
    }

    public void setPageName(String pageName) {
        this.pageName = pageName;
    }

    /**
     * True the first time a page (its uri, or its url for pages without one) is seen.
     */
    public synchronized boolean checkFirstVisit(GAUserInfo info, Uri uri) {
        // The uri wins over info.url. When both are missing, false is returned and nothing is
        // recorded; Set.add returns false for a page already present, so only the first call per
        // page is true.
        String page = uri != null ? uri.toString() : info != null ? info.url : null;
        return page != null && visitedPages.add(page);
    }

    public void sendPageView(Context context, String requestId, GAUserInfo info, boolean firstVisit) {
        Map<String, Object> lab = labOf(info);
        lab.put("request_id", requestId);
        lab.put("first_visit", firstVisit);
        Channel channel = Statistics.getDefaultChannel();
        if (channel != null) {
            // The page name is passed both as the page and as the second name argument.
            channel.writePageView(pageName, pageName, lab);
        }
    }

    public void trackEvent(Context context, String event, GAUserInfo info, String action) {
        Map<String, Object> lab = labOf(info);
        lab.put("action", action);
        Channel channel = Statistics.getDefaultChannel();
        if (channel != null) {
            channel.writeModelClick(pageName, event, lab, pageName);
        }
    }

    /**
     * The int index is boxed, so the lab always carries an index, unlike a GAUserInfo whose index
     * is null.
     */
    public void trackEvent(Context context, String event, String title, int index, String action) {
        GAUserInfo info = new GAUserInfo();
        info.title = title;
        info.index = index;
        trackEvent(context, event, info, action);
    }

    /**
     * A view's event of the given name, with its element id and GA values; an index of
     * Integer.MAX_VALUE is none.
     */
    public void trackEvent(View view, int index, String action, String eventType, EventName eventName) {
        EventInfo event = new EventInfo();
        event.eventName = eventName;
        event.action = action;
        event.eventType = eventType;
        event.elementId = GAViewUtils.getGAElementId(view);
        // Integer.MAX_VALUE marks "no index" and leaves event.index unset.
        if (index != Integer.MAX_VALUE) {
            event.index = String.valueOf(index);
        }
        event.params = labOf(GAViewUtils.getGAUserInfoCopy(view));
        Channel channel = Statistics.getDefaultChannel();
        if (channel != null) {
            channel.writeEvent(event);
        }
    }

    /**
     * When info is given, all four keys are put even if their values are null; a null info gives
     * an empty map.
     */
    private static Map<String, Object> labOf(GAUserInfo info) {
        Map<String, Object> lab = new HashMap<>();
        if (info != null) {
            lab.put("title", info.title);
            lab.put("content", info.content);
            lab.put("index", info.index);
            lab.put("url", info.url);
        }
        return lab;
    }

    private PageTracker() {
    }
}
