/*
 * Builds event JSON objects under one category and hands them to Statistics.record. The typed
 * writers call write, which fills name, event type, bid, cid, lab, element id and ref. It then
 * calls writeEvent, which stamps category, time and request id, and falls back to the current
 * page's cid. Web events enter writeEvent directly. Page view and page start first call
 * Statistics.registerPageKey, so the event carries that page's request id. View click and exposure
 * are dropped while the page's view tracking is off.
 */
package com.meituan.android.common.statistics.channel;

import android.text.TextUtils;

import com.meituan.android.common.statistics.Statistics;
import com.meituan.android.common.statistics.StatisticsConfig;
import com.meituan.android.common.statistics.entity.EventInfo;
import com.meituan.android.common.statistics.entity.EventName;
import com.meituan.android.common.statistics.page.PageInfo;
import com.meituan.android.common.statistics.page.PageInfoCache;
import com.meituan.android.common.statistics.utils.Clock;
import com.meituan.android.common.statistics.web.EventMapper.EventKeys;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Writes events under one category (the channel's name). Each event names its page by cid: the
 * one given, else the page's cid, else the page's label.
 */
public class Channel {
    private final String name;

    public Channel(String name) {
        this.name = name;
    }

    public String getName() {
        return name;
    }

    public void writePageView(String pageKey, Map<String, Object> lab) {
        writePageView(pageKey, null, lab);
    }

    /**
     * Enters the page and writes its page view, with the page's own params under the given lab.
     */
    public void writePageView(String pageKey, String cid, Map<String, Object> lab) {
        // Registering must come first: writeEvent stamps the request id, which registerPageKey
        // renews when the page was not already current, and pageCid needs the page to exist in the
        // cache.
        Statistics.registerPageKey(pageKey);
        // withPageParams merges the page's stored params beneath lab, so lab wins on a shared key.
        write(EventName.PV, "page", pageKey, null, cid, withPageParams(pageKey, lab), null, null);
    }

    public void writePageDisappear(String pageKey, Map<String, Object> lab) {
        writePageDisappear(pageKey, null, lab);
    }

    public void writePageDisappear(String pageKey, String cid, Map<String, Object> lab) {
        // Does not enter the page. For an uncached page with no cid given, pageCid gives null and
        // writeEvent falls back to the current page's cid.
        write(EventName.PD, "page", pageKey, null, cid, lab, null, null);
    }

    public void writePageStart(String pageKey, Map<String, Object> lab) {
        Statistics.registerPageKey(pageKey);
        write(EventName.MPT, "start", pageKey, null, null, lab, null, null);
    }

    public void writePageEnd(String pageKey, Map<String, Object> lab) {
        write(EventName.MPT, "end", pageKey, null, null, lab, null, null);
    }

    public void writeSubPageStart(String pageKey, String ref, Map<String, Object> lab) {
        // Sub-page events carry ref and do not register the page, so the current page and request
        // id stay unchanged.
        write(EventName.MPT, "start", pageKey, null, null, lab, null, ref);
    }

    public void writeSubPageEnd(String pageKey, String ref, Map<String, Object> lab) {
        write(EventName.MPT, "end", pageKey, null, null, lab, null, ref);
    }

    /**
     * A click on the view at viewPath; dropped while view tracking is off for the page.
     */
    public void writeViewClick(String pageKey, String viewPath, Map<String, Object> lab) {
        if (StatisticsConfig.getInstance().isViewTrackingEnabled(pageKey)) {
            write(EventName.MC, "click", pageKey, null, null, lab, viewPath, null);
        }
    }

    public void writeViewExposure(String pageKey, String viewPath, Map<String, Object> lab) {
        if (StatisticsConfig.getInstance().isViewTrackingEnabled(pageKey)) {
            write(EventName.MV, "exposure", pageKey, null, null, lab, viewPath, null);
        }
    }

    /**
     * A non-empty cid given here overrides the page's own. A null or empty one falls through to
     * the page's cid, then its label.
     */
    public void writeModelClick(String pageKey, String bid, Map<String, Object> lab, String cid) {
        write(EventName.MC, "click", pageKey, bid, cid, lab, null, null);
    }

    public void writeModelView(String pageKey, String bid, Map<String, Object> lab, String cid) {
        write(EventName.MV, "view", pageKey, bid, cid, lab, null, null);
    }

    public void writeExposure(String pageKey, String bid, Map<String, Object> lab, String cid) {
        write(EventName.MV, "exposure", pageKey, bid, cid, lab, null, null);
    }

    public void writeCustomEvent(String pageKey, String bid, Map<String, Object> lab, String cid) {
        write(EventName.MGE, "custom", pageKey, bid, cid, lab, null, null);
    }

    public void writePageEvent(String pageKey, String bid, Map<String, Object> lab, String cid) {
        write(EventName.PV, "page", pageKey, bid, cid, lab, null, null);
    }

    public void writeEvent(EventInfo eventInfo) {
        writeEvent(eventInfo.toJson());
    }

    /**
     * An event already in wire form (see EventKeys). It goes under this channel, with the time,
     * the request id and the current page's cid when it names none.
     */
    public void writeEvent(JSONObject event) {
        try {
            // Overwrites any category already in the event. A web event's category only picks the
            // channel, so an empty one ends up as the default channel's name.
            event.put("category", name);
            event.put("tm", Clock.now());
            event.putOpt("req_id", Statistics.getRequestId());
            // optString treats a missing key as empty, so an absent or empty cid is replaced by
            // the current page's cid or label.
            if (TextUtils.isEmpty(event.optString(EventKeys.cid))) {
                event.putOpt(EventKeys.cid, pageCid(PageInfoCache.getInstance().getCurrentPageName(), null));
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        Statistics.record(event);
    }

    private void write(EventName eventName, String eventType, String pageKey, String bid, String cid,
                       Map<String, Object> lab, String elementId, String ref) {
        JSONObject event = new JSONObject();
        try {
            event.put(EventKeys.name, eventName.name());
            event.put(EventKeys.eventType, eventType);
            event.putOpt(EventKeys.bid, bid);
            // putOpt skips null, so a page with neither cid nor label leaves the key out, and
            // writeEvent then fills it.
            event.putOpt(EventKeys.cid, pageCid(pageKey, cid));
            if (lab != null) {
                event.put(EventKeys.lab, new JSONObject(lab));
            }
            event.putOpt(EventKeys.elementId, elementId);
            event.putOpt(EventKeys.ref, ref);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        writeEvent(event);
    }

    private static String pageCid(String pageKey, String cid) {
        if (!TextUtils.isEmpty(cid)) {
            return cid;
        }
        PageInfo page = PageInfoCache.getInstance().getPage(pageKey);
        if (page == null) {
            return null;
        }
        // Example: cid empty and label "Home" gives "Home"; cid "c1" gives "c1".
        return TextUtils.isEmpty(page.getCid()) ? page.getLabel() : page.getCid();
    }

    private static Map<String, Object> withPageParams(String pageKey, Map<String, Object> lab) {
        PageInfo page = PageInfoCache.getInstance().getPage(pageKey);
        // With no stored params, lab is returned as it is, possibly null.
        if (page == null || page.getProperties().isEmpty()) {
            return lab;
        }
        Map<String, Object> merged = new HashMap<>(page.getProperties());
        // The page's "channel" param is dropped, and lab is added last so it wins. Example: page
        // {channel: x, poi_id: 1} with lab {poi_id: 2} gives {poi_id: 2}.
        merged.remove("channel");
        if (lab != null) {
            merged.putAll(lab);
        }
        return merged;
    }
}
