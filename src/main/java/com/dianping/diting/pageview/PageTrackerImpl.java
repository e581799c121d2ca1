/*
 * Writes page start, page end and sub-page start and end records to statistics channels, keyed by
 * the page key from Clock.getPageKey. Page start and end build their payload from the properties
 * in PageInfoCache, where a "channel" entry picks the output channel and is taken out of the
 * payload. setPageInfo and sendStartEvent put that channel entry into the params they pass to
 * Statistics.setPageParams. onPageStart stores a start time that onPageEnd turns into a duration,
 * so the two are meant to pair per page.
 */
package com.dianping.diting.pageview;

import android.app.Activity;
import android.content.Context;
import android.support.annotation.NonNull;
import android.text.TextUtils;

import com.dianping.diting.DTEventInfo;
import com.meituan.android.common.statistics.Statistics;
import com.meituan.android.common.statistics.flush.StatisticsFlusher;
import com.meituan.android.common.statistics.page.PageInfo;
import com.meituan.android.common.statistics.page.PageInfoCache;
import com.meituan.android.common.statistics.utils.Clock;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

class PageTrackerImpl extends PageTracker {

    /**
     * Start time in epoch milliseconds per page key; a second start overwrites it, and the end
     * removes it.
     */
    private HashMap<String, Long> startTimes = new HashMap<>();

    @Override
    public void onPageStart(@NonNull Context context) {
        String key = Clock.getPageKey(context);
        // With start tracking disabled, nothing is written and no start time is stored.
        if (!Statistics.isPageStartEnabled(key)) {
            return;
        }

        PageInfo info = PageInfoCache.getInstance().getPage(key);

        HashMap<String, Object> map = new HashMap<>();
        String channel = "";
        if (info != null) {
            map.putAll(info.getProperties());
            if (map.containsKey("custom")) {
                Object tmp = map.get("custom");
                // Map values become strings in a JSONObject, and null values are dropped; if none
                // remain, the payload keeps the original Map.
                if (tmp instanceof Map) {
                    try {
                        JSONObject jsonObject = new JSONObject();
                        @SuppressWarnings("unchecked")
                        Map<String, Object> custom = (Map<String, Object>) tmp;
                        for (String name : custom.keySet()) {
                            Object value = custom.get(name);
                            if (value != null) {
                                jsonObject.put(name, value.toString());
                            }
                        }
                        if (jsonObject.length() > 0) {
                            map.put("custom", jsonObject);
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                } else if (!(tmp instanceof JSONObject)) {
                    // A custom value that is neither Map nor JSONObject is removed from the
                    // payload copy and from the cached properties.
                    map.remove("custom");
                    info.getProperties().remove("custom");
                }
            }

            // remove channel from map
            Object tmp = map.remove("channel");
            if (tmp != null) {
                channel = tmp.toString();
            }

            info.setChannel(channel);
        }

        if (context instanceof Activity) {
            // add scheme
            String host = ((Activity) context).getIntent().getData() != null ? ((Activity) context)
                    .getIntent().getData().getHost() : "";
            Object custom = map.get("custom");
            // A custom value still held as a Map is replaced by a new object with only the scheme:
            // custom {a: null} stays a Map above and is replaced here.
            JSONObject customObj = custom instanceof JSONObject ? (JSONObject) custom : null;

            if (customObj == null) {
                customObj = new JSONObject();
            }

            try {
                customObj.put("scheme", host);
                map.put("custom", customObj);
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }

        // An empty channel goes to the default channel.
        if (TextUtils.isEmpty(channel)) {
            Statistics.getDefaultChannel().writePageStart(key, map);
        } else {
            Statistics.getChannel(channel).writePageStart(key, map);
        }

        startTimes.put(key, System.currentTimeMillis());
    }

    @Override
    public void onPageEnd(@NonNull Context context) {
        String key = Clock.getPageKey(context);
        if (!Statistics.isPageEndEnabled(key)) {
            return;
        }

        PageInfo info = PageInfoCache.getInstance().getPage(key);

        HashMap<String, Object> map = new HashMap<>();
        String channel = "";
        if (info != null) {
            map.putAll(info.getProperties());
            // The properties are copied before clear is called, so the payload keeps them.
            info.clear();

            // remove channel from map
            Object tmp = map.remove("channel");
            if (tmp != null) {
                channel = tmp.toString();
            }
        }

        // Duration is a string of milliseconds: start at 1000 and end at 4500 give "3500". A page
        // with no stored start time, such as a second end call, gets no duration.
        if (startTimes.containsKey(key)) {
            map.put("duration", String.valueOf(System.currentTimeMillis() - startTimes.get(key)));
            startTimes.remove(key);
        }

        if (TextUtils.isEmpty(channel)) {
            Statistics.getDefaultChannel().writePageEnd(key, map);
        } else {
            Statistics.getChannel(channel).writePageEnd(key, map);
        }

        // Pending statistics are flushed after every page end that is written.
        StatisticsFlusher.flush(context.getApplicationContext());
    }

    @Override
    public void setPageTitle(@NonNull Context context, String title) {
        String key = Clock.getPageKey(context);
        // A null or empty title is ignored.
        if (!TextUtils.isEmpty(title)) {
            Statistics.setPageTitle(key, title);
        }
    }

    @Override
    public void setPageInfo(@NonNull Context context, DTEventInfo eventInfo) {
        String key = Clock.getPageKey(context);
        if (eventInfo != null) {
            HashMap<String, Object> map = new HashMap<>();
            eventInfo.toMap(map);
            if (!TextUtils.isEmpty(eventInfo.getPageName())) {
                // Stored under "channel", the key onPageStart and onPageEnd read from cached
                // properties to choose the channel.
                map.put("channel", eventInfo.getPageName());
            }

            Statistics.setPageParams(key, map);
        }
    }

    @Override
    public void setTrackingEnabled(@NonNull Context context, boolean enabled) {
        String key = Clock.getPageKey(context);
        // A single flag switches page start, page end and view tracking together.
        if (enabled) {
            Statistics.enablePageStartTracking(key);
            Statistics.enablePageEndTracking(key);
            Statistics.enableViewTracking(key);
        } else {
            Statistics.disablePageStartTracking(key);
            Statistics.disablePageEndTracking(key);
            Statistics.disableViewTracking(key);
        }
    }

    @Override
    public void sendStartEvent(@NonNull Object activity, @NonNull String refUrl, DTEventInfo eventInfo) {
        String key = Clock.getPageKey(activity);
        Statistics.setRefUrl(key, refUrl);
        // The reference URL serves as both the ref URL and the page title.
        Statistics.setPageTitle(key, refUrl);

        HashMap<String, Object> map = new HashMap<>();
        String pageName = null;
        if (eventInfo != null) {
            eventInfo.toMap(map);
            pageName = eventInfo.getPageName();
        }

        if (TextUtils.isEmpty(pageName)) {
            Statistics.getDefaultChannel().writeSubPageStart(key, refUrl, map);
        } else {
            Statistics.getChannel(pageName).writeSubPageStart(key, refUrl, map);
            // The channel is added only after the sub-page start is written, for the params set
            // below.
            map.put("channel", pageName);
        }

        PageInfo info = PageInfoCache.getInstance().getPage(key);
        if (info != null) {
            info.clear();
        }
        Statistics.setPageParams(key, map);
    }

    @Override
    public void sendEndEvent(@NonNull Object activity, String refUrl, DTEventInfo eventInfo) {
        String key = Clock.getPageKey(activity);

        PageInfo info = PageInfoCache.getInstance().getPage(key);

        HashMap<String, Object> map = new HashMap<>();
        String pageName = null;
        if (eventInfo != null) {
            eventInfo.toMap(map);
            pageName = eventInfo.getPageName();
        } else if (info != null) {
            map.putAll(info.getProperties());
            info.clear();

            // remove channel from map
            Object tmp = map.remove("channel");
            if (tmp != null) {
                pageName = tmp.toString();
            }
        }

        if (TextUtils.isEmpty(pageName)) {
            Statistics.getDefaultChannel().writeSubPageEnd(key, refUrl, map);
        } else {
            Statistics.getChannel(pageName).writeSubPageEnd(key, refUrl, map);
        }
    }
}
