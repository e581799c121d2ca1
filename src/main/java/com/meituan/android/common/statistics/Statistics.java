package com.meituan.android.common.statistics;

import android.app.Activity;
import android.content.Context;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;

import com.meituan.android.common.statistics.Interface.StatisticsEnvironment;
import com.meituan.android.common.statistics.channel.Channel;
import com.meituan.android.common.statistics.page.PageInfo;
import com.meituan.android.common.statistics.page.PageInfoCache;
import com.meituan.android.common.statistics.utils.Clock;
import com.meituan.android.common.unionid.UnionIdListener;
import com.meituan.android.common.unionid.UnionIdManager;
import com.meituan.android.common.unionid.UnionIdSender;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;

import org.json.JSONArray;
import org.json.JSONObject;
import org.json.JSONTokener;

/**
 * The statistics SDK: pages and their settings, channels that write events, and the upload of the
 * written events to the collector ({"env": {...}, "evs": [...]} as a JSON POST). Events are kept
 * until the collector answers {"code": 0}. Nothing is recorded before init or activate.
 */
public class Statistics {
    private static final String TAG = "statistics";
    private static final String REPORT_URL = "https://collector.statistics.example/log";
    private static final String REPORT_PATH = "log";

    private static Context context;
    private static StatisticsEnvironment environment;
    private static volatile JSONObject environmentValues = new JSONObject();
    private static volatile String unionId;
    private static volatile String defaultChannelName = "default";
    private static volatile boolean enabled;
    private static volatile boolean debug;
    private static volatile boolean mock;
    private static volatile Uri mockUri;
    private static volatile String requestId;
    private static int startedActivities;
    private static final Map<String, Channel> channels = new ConcurrentHashMap<>();
    private static final List<JSONObject> pending = new ArrayList<>();

    /**
     * Starts recording with the app's environment. The sender fetches the unionId, which becomes
     * the statistics id once it arrives.
     */
    public static synchronized void init(Context ctx, StatisticsEnvironment env, UnionIdSender sender) {
        context = ctx.getApplicationContext();
        environment = env;
        enabled = true;
        refreshEnvironment();
        if (sender != null) {
            UnionIdManager manager = UnionIdManager.getInstance(context);
            manager.requestUnionId(sender);
            manager.addListener(new UnionIdListener() {
                @Override
                public void onUnionIdReceived(String id) {
                    if (!TextUtils.isEmpty(id)) {
                        setUnionId(id);
                    }
                }
            });
        }
    }

    /**
     * Turns recording on without an environment, for an SDK that reports through statistics.
     */
    public static void activate() {
        enabled = true;
    }

    public static boolean isEnabled() {
        return enabled;
    }

    public static String getUnionId() {
        return unionId;
    }

    public static void setUnionId(String id) {
        unionId = id;
        refreshEnvironment();
    }

    /**
     * Reads the app's environment again; uploads carry the values read last.
     */
    public static void refreshEnvironment() {
        JSONObject values = new JSONObject();
        try {
            values.put("ct", "android");
            values.put("os", Build.VERSION.RELEASE);
            values.put("dm", Build.MODEL);
            values.putOpt("unionid", unionId);
            StatisticsEnvironment env = environment;
            if (env != null) {
                values.putOpt("uuid", env.getUuid());
                values.putOpt("app", env.getVersionCode());
                values.putOpt("subcid", env.getSubChannel());
                values.putOpt("lat", env.getLatitude());
                values.putOpt("lng", env.getLongitude());
                values.putOpt("push_token", env.getPushToken());
                values.putOpt("login_type", env.getLoginType());
                values.putOpt("appid", env.getAppId());
                values.putOpt("dpid", env.getDpid());
                values.putOpt("uid", env.getUserId());
                values.putOpt("mno", env.getMno());
                values.putOpt("cityid", env.getCityId());
                values.putOpt("locate_city_id", env.getLocateCityId());
                values.putOpt("perm", env.getLocationPermission());
                values.putOpt("ch", env.getChannel());
            }
        } catch (Exception e) {
            Log.e(TAG, "refreshEnvironment", e);
        }
        environmentValues = values;
    }

    /**
     * Back to the default config: every page sends every kind of event again.
     */
    public static void refreshConfig() {
        StatisticsConfig.getInstance().reset();
    }

    /**
     * Back to the defaults: the real collector, no debug, the default config.
     */
    public static void reset() {
        disableMock();
        disableDebug();
        refreshConfig();
    }

    /**
     * In debug mode each event is uploaded as soon as it is written.
     */
    public static void enableDebug() {
        debug = true;
    }

    public static void disableDebug() {
        debug = false;
    }

    /**
     * Uploads go to the mock collector set by setMockUri.
     */
    public static void enableMock() {
        mock = true;
    }

    public static void disableMock() {
        mock = false;
    }

    /**
     * Points uploads at a mock collector under uri (uri + "log").
     */
    public static void setMockUri(Uri uri) {
        mockUri = uri;
        mock = uri != null;
    }

    public static void setDefaultChannelName(String name) {
        if (!TextUtils.isEmpty(name)) {
            defaultChannelName = name;
        }
    }

    public static Channel getDefaultChannel() {
        return getChannel(defaultChannelName);
    }

    /**
     * The channel of that name (category); an empty name gives the default channel.
     */
    public static Channel getChannel(String name) {
        if (TextUtils.isEmpty(name)) {
            name = defaultChannelName;
        }
        Channel channel = channels.get(name);
        if (channel == null) {
            channel = new Channel(name);
            channels.put(name, channel);
        }
        return channel;
    }

    public static void onCreate(Activity activity, Bundle savedInstanceState) {
        registerPageKey(Clock.getPageKey(activity));
    }

    public static synchronized void onStart(Activity activity) {
        startedActivities++;
    }

    /**
     * When the last started activity stops the app goes to the background: the events are
     * uploaded.
     */
    public static void onStop(Activity activity) {
        synchronized (Statistics.class) {
            if (startedActivities > 0) {
                startedActivities--;
            }
            if (startedActivities > 0) {
                return;
            }
        }
        flush();
    }

    /**
     * The process may be killed after this: the events are uploaded.
     */
    public static void onSaveInstanceState(Activity activity, Bundle outState) {
        flush();
    }

    /**
     * Enters the page: it becomes the current page, with a new request id, unless it already is.
     */
    public static synchronized PageInfo registerPageKey(String pageKey) {
        PageInfoCache cache = PageInfoCache.getInstance();
        if (!TextUtils.isEmpty(pageKey) && pageKey.equals(cache.getCurrentPageName())) {
            return cache.getPage(pageKey);
        }
        PageInfo page = cache.getOrCreatePage(pageKey, pageKey);
        if (page != null) {
            requestId = UUID.randomUUID().toString();
        }
        return page;
    }

    /**
     * Turns page start and end events on for the page.
     */
    public static void startPageTracking(String pageKey) {
        enablePageStartTracking(pageKey);
        enablePageEndTracking(pageKey);
    }

    public static void enablePageStartTracking(String pageKey) {
        StatisticsConfig.getInstance().setPageStartEnabled(pageKey, true);
    }

    public static void disablePageStartTracking(String pageKey) {
        StatisticsConfig.getInstance().setPageStartEnabled(pageKey, false);
    }

    public static void enablePageEndTracking(String pageKey) {
        StatisticsConfig.getInstance().setPageEndEnabled(pageKey, true);
    }

    public static void disablePageEndTracking(String pageKey) {
        StatisticsConfig.getInstance().setPageEndEnabled(pageKey, false);
    }

    public static void enableViewTracking(String pageKey) {
        StatisticsConfig.getInstance().setViewTrackingEnabled(pageKey, true);
    }

    public static void disableViewTracking(String pageKey) {
        StatisticsConfig.getInstance().setViewTrackingEnabled(pageKey, false);
    }

    public static boolean isPageStartEnabled(String pageKey) {
        return StatisticsConfig.getInstance().isPageStartEnabled(pageKey);
    }

    public static boolean isPageEndEnabled(String pageKey) {
        return StatisticsConfig.getInstance().isPageEndEnabled(pageKey);
    }

    /**
     * The page sends no automatic page view on resume (its owner writes its own).
     */
    public static void disableAutoPageView(String pageKey) {
        StatisticsConfig.getInstance().setPageViewEnabled(pageKey, false);
    }

    public static void disableAutoPageDisappear(String pageKey) {
        StatisticsConfig.getInstance().setPageDisappearEnabled(pageKey, false);
    }

    /**
     * The channel the page's automatic events go to.
     */
    public static void setPageChannel(String pageKey, String channelName) {
        PageInfo page = page(pageKey);
        if (page != null) {
            page.setChannel(channelName);
        }
    }

    public static void setPageCid(String pageKey, String cid) {
        PageInfo page = page(pageKey);
        if (page != null) {
            page.setCid(cid);
        }
    }

    public static void setPageTag(String pageKey, String tag) {
        PageInfo page = page(pageKey);
        if (page != null) {
            page.setTag(tag);
        }
    }

    public static void setPageTitle(String pageKey, String title) {
        PageInfo page = page(pageKey);
        if (page != null) {
            page.setLabel(title);
        }
    }

    public static void setRefUrl(String pageKey, String refUrl) {
        PageInfo page = page(pageKey);
        if (page != null) {
            page.setRef(refUrl);
        }
    }

    /**
     * Params reported with the page's page events; kept for a page not entered yet.
     */
    public static void setPageParams(String pageKey, Map<String, Object> params) {
        PageInfoCache.getInstance().setPageParams(pageKey, params);
    }

    public static String getPageName(String pageKey) {
        PageInfo page = PageInfoCache.getInstance().getPage(pageKey);
        return page == null ? null : page.getLabel();
    }

    public static String getPageCid(String pageKey) {
        PageInfo page = PageInfoCache.getInstance().getPage(pageKey);
        return page == null ? null : page.getCid();
    }

    public static String getPageChannel(String pageKey) {
        PageInfo page = PageInfoCache.getInstance().getPage(pageKey);
        return page == null ? null : page.getChannelName();
    }

    public static String getPageTag(String pageKey) {
        PageInfo page = PageInfoCache.getInstance().getPage(pageKey);
        return page == null ? null : page.getTag();
    }

    public static String getCurrentPageName() {
        return getPageName(PageInfoCache.getInstance().getCurrentPageName());
    }

    /**
     * New for each page entered.
     */
    public static String getRequestId() {
        return requestId;
    }

    /**
     * Tells one visit of a page from another: the page key and the time it was entered; null
     * before any page.
     */
    public static String getPageIdentity() {
        PageInfoCache cache = PageInfoCache.getInstance();
        PageInfo page = cache.getCurrentPage();
        return page == null ? null : cache.getCurrentPageName() + "_" + page.getTimestamp();
    }

    /**
     * Events from a web page: one event object, or an array of them, in wire form; "category"
     * picks the channel. Returns {"code": 0, "count": n}, or "" when data is no event.
     */
    public static String jsToNative(String data) {
        try {
            Object parsed = new JSONTokener(data).nextValue();
            JSONArray events;
            if (parsed instanceof JSONArray) {
                events = (JSONArray) parsed;
            } else {
                events = new JSONArray().put((JSONObject) parsed);
            }
            for (int i = 0; i < events.length(); i++) {
                JSONObject event = events.getJSONObject(i);
                getChannel(event.optString("category")).writeEvent(event);
            }
            return new JSONObject().put("code", 0).put("count", events.length()).toString();
        } catch (Exception e) {
            Log.e(TAG, "jsToNative", e);
            return "";
        }
    }

    /**
     * Keeps the event for the next upload; in debug mode uploads it at once.
     */
    public static void record(JSONObject event) {
        if (!enabled) {
            return;
        }
        synchronized (pending) {
            pending.add(event);
        }
        if (debug) {
            flush();
        }
    }

    /**
     * Uploads the pending events on the statistics thread.
     */
    public static void flush() {
        StatisticBus.getInstance().post(new Runnable() {
            @Override
            public void run() {
                upload();
            }
        });
    }

    private static PageInfo page(String pageKey) {
        PageInfo page = PageInfoCache.getInstance().getPage(pageKey);
        return page != null ? page : registerPageKey(pageKey);
    }

    private static void upload() {
        List<JSONObject> batch;
        synchronized (pending) {
            if (pending.isEmpty()) {
                return;
            }
            batch = new ArrayList<>(pending);
        }
        HttpURLConnection connection = null;
        try {
            byte[] body = new JSONObject().put("env", environmentValues).put("evs", new JSONArray(batch))
                    .toString().getBytes("UTF-8");
            String url = mock && mockUri != null
                    ? mockUri.buildUpon().appendEncodedPath(REPORT_PATH).build().toString() : REPORT_URL;
            connection = (HttpURLConnection) new URL(url).openConnection();
            connection.setRequestMethod("POST");
            connection.setDoOutput(true);
            connection.setConnectTimeout(10000);
            connection.setReadTimeout(10000);
            connection.setRequestProperty("Content-Type", "application/json;charset=UTF-8");
            OutputStream out = connection.getOutputStream();
            out.write(body);
            out.close();
            if (connection.getResponseCode() == 200 && new JSONObject(read(connection.getInputStream())).optInt("code", -1) == 0) {
                synchronized (pending) {
                    pending.removeAll(batch);
                }
            }
        } catch (Exception e) {
            // kept for the next upload
            Log.e(TAG, "upload", e);
        } finally {
            if (connection != null) {
                connection.disconnect();
            }
        }
    }

    private static String read(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buffer = new byte[1024];
        int count;
        while ((count = in.read(buffer)) != -1) {
            out.write(buffer, 0, count);
        }
        in.close();
        return out.toString("UTF-8");
    }
}
