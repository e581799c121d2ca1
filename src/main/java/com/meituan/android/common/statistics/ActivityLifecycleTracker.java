/*
 * Records page-view and page-disappear events for every activity in the app. On resume it gathers
 * parameters from the launching intent's data URI query and its extras, adds the page's stored
 * session parameters, and sorts keys into ClassifiedParams fields by regex. It writes the page
 * view to the page's named channel or the default one and notes the start time. On pause it writes
 * a page-disappear event carrying the session parameters and elapsed time, then flushes.
 * activityStartTimes links the two calls by page key, so a duration appears only when a resume
 * recorded a start for that key.
 */
package com.meituan.android.common.statistics;

import android.app.Activity;
import android.app.Application;
import android.net.Uri;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.text.TextUtils;

import com.meituan.android.common.statistics.entity.ClassifiedParams;
import com.meituan.android.common.statistics.page.PageInfo;
import com.meituan.android.common.statistics.page.PageInfoCache;
import com.meituan.android.common.statistics.flush.StatisticsFlusher;
import com.meituan.android.common.statistics.utils.Clock;

import java.net.URLDecoder;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

import org.json.JSONObject;

public class ActivityLifecycleTracker implements
        android.app.Application.ActivityLifecycleCallbacks {

    /**
     * Each pattern is tested with String.matches, so it must match the whole key, and the first
     * pattern in the if-chains below wins; for example "order_product_id" becomes productId
     * because productPattern is tested before orderPattern.
     */
    private static final String productPattern = ".*product.*";
    private static final String orderPattern = ".*(order|bill|oid).*";
    private static final String categoryPattern = ".*(cat|cid).*";
    /**
     * Anchored at the start, so "poi_id" and "shop_id" match but "mypoi" does not; the lookahead
     * rejects name-like keys such as "poi_name", where "_", "n" and "ame" satisfy the excluded
     * suffix.
     */
    private static final String poiPattern = "(poi(?!_*.+ame)|pid|merchant|shop).*|main_id";
    private static final String dealPattern = ".*(deal|did).*";
    private static final String moviePattern = ".*(movie|mid).*";
    private static final String goodsPattern = ".*goods.*";
    private static final String maitonPattern = ".*maiton.*";
    private static final String couponPattern = ".*coupon.*";
    private static final String areaPattern = ".*(area|region).*";
    private static final String searchKeyPattern = "search_?(key|id).*";
    private static final String tracePattern = ".*(trace|track).*";
    private static final String keywordPattern = "(search_)?keyword";
    private static final String queryPattern = ".*query.*";
    private static final String activityIdPattern = "(activity|topic)_?id";
    private static final String cinemaPattern = ".*(cinema|theatre|theater).*";
    private static final String sortPattern = ".*sort.*";
    private static final String selectPattern = ".*select.*";
    private static final String stidPattern = "stid";
    private static final String ctPoiPattern = "ct_poi";
    private static final String channelPattern = "channel";

    /**
     * Page key to resume time in milliseconds; filled in onActivityResumed and consumed in
     * onActivityPaused.
     */
    private HashMap<String, Long> activityStartTimes = new HashMap<>();

    @Override
    public void onActivityCreated(Activity activity, Bundle bundle) {
        Statistics.onCreate(activity, bundle);
    }

    @Override
    public void onActivityStarted(Activity activity) {
        Statistics.onStart(activity);
    }

    @Override
    public void onActivityResumed(Activity activity) {
        // The same Clock key is used on pause, so both events and the start time refer to one
        // page.
        String pageKey = Clock.getPageKey(activity);
        //是否允许pv统计
        if (StatisticsConfig.getInstance().isPageViewEnabled(pageKey)) {
            // Besides building the parameters, this replaces the page's session parameters with
            // the result as a side effect.
            Map<String, Object> pvParams = buildActivityParams(activity);
            String pageName = null;
            PageInfo pageInfo = PageInfoCache.getInstance().getPage(pageKey);
            if (pageInfo != null) {
                pageName = pageInfo.getChannelName();
            }
            // A cached page with a non-empty channel name is logged to that channel; any other
            // page goes to the default channel.
            if (!TextUtils.isEmpty(pageName)) {
                Statistics.getChannel(pageName).writePageView(pageKey, pvParams);
            } else {
                Statistics.getDefaultChannel().writePageView(pageKey, pvParams);
            }
            // The start is recorded only when page views are enabled, so a page with disappear
            // events on but page views off reports no duration.
            activityStartTimes.put(pageKey, System.currentTimeMillis());
        }
    }

    @Override
    public void onActivityPaused(Activity activity) {
        String pageKey = Clock.getPageKey(activity);
        PageInfo pageInfo = PageInfoCache.getInstance().getPage(pageKey);
        if (StatisticsConfig.getInstance().isPageDisappearEnabled(pageKey)) {
            Map<String, Object> tagParams = new HashMap<>();
            if (pageInfo != null) {
                // Session parameters are copied, then cleared, so the next resume of this page
                // merges nothing from this session.
                tagParams.putAll(pageInfo.getSessionParams());
                pageInfo.clearSessionParams();
            }
            // The duration is sent as a string of milliseconds; for example, resumed at 1000 and
            // paused at 4500 gives "3500".
            Long duration = 0L;
            if (activityStartTimes.containsKey(pageKey)) {
                Long startTime = activityStartTimes.get(pageKey);
                duration = System.currentTimeMillis() - startTime;
                tagParams.put("duration", String.valueOf(duration));
                // Removing the entry keeps a second pause without a new resume from reusing the
                // old start time.
                activityStartTimes.remove(pageKey);
            }
            String pageName = null;
            PageInfo pageInfoTmp = PageInfoCache.getInstance().getPage(pageKey);
            if (pageInfoTmp != null) {
                pageName = pageInfoTmp.getChannelName();
            }
            if (!TextUtils.isEmpty(pageName)) {
                Statistics.getChannel(pageName).writePageDisappear(pageKey, tagParams);
            } else {
                Statistics.getDefaultChannel().writePageDisappear(pageKey, tagParams);
            }
            // A flush follows each disappear event, but only when disappear events are enabled for
            // the page.
            StatisticsFlusher.flush(activity.getApplicationContext());
        }
    }

    @Override
    public void onActivityStopped(Activity activity) {
        Statistics.onStop(activity);
    }

    @Override
    public void onActivitySaveInstanceState(Activity activity, Bundle bundle) {
        Statistics.onSaveInstanceState(activity, bundle);
    }

    @Override
    public void onActivityDestroyed(Activity activity) {
    }

    /**
     * Classifies the raw pairs, then flattens the result back into a map through ClassifiedParams.
     */
    private Map<String, Object> convertParams(Map<String, String> rawParams) {
        return classifyParams(rawParams).toMap();
    }

    @Deprecated
    private ClassifiedParams classifyParams(Map<String, String> rawParams) {
        ClassifiedParams classifiedParams = new ClassifiedParams();
        if (rawParams != null && rawParams.size() > 0) {
            for (Map.Entry<String, String> entry : rawParams.entrySet()) {
                String match = entry.getKey().toLowerCase();
                if (TextUtils.isEmpty(entry.getKey())) {
                    continue;
                }
                if (match.matches(productPattern)) {
                    classifiedParams.productId = entry.getValue();
                } else if (match.matches(orderPattern)) {
                    classifiedParams.orderId = entry.getValue();
                } else if (match.matches(categoryPattern)) {
                    classifiedParams.categoryId = entry.getValue();
                } else if (match.matches(poiPattern)) {
                    classifiedParams.poiId = entry.getValue();
                } else if (match.matches(dealPattern)) {
                    classifiedParams.dealId = entry.getValue();
                } else if (match.matches(moviePattern)) {
                    classifiedParams.movieId = entry.getValue();
                } else if (match.matches(goodsPattern)) {
                    classifiedParams.goodsId = entry.getValue();
                } else if (match.matches(maitonPattern)) {
                    classifiedParams.maitonId = entry.getValue();
                } else if (match.matches(couponPattern)) {
                    classifiedParams.couponId = entry.getValue();
                } else if (match.matches(areaPattern)) {
                    classifiedParams.areaId = entry.getValue();
                } else if (match.matches(stidPattern)) {
                    classifiedParams.stid = entry.getValue();
                } else if (match.matches(ctPoiPattern)) {
                    classifiedParams.ctPoi = entry.getValue();
                } else if (match.matches(searchKeyPattern)) {
                    classifiedParams.searchKey = entry.getValue();
                } else if (match.matches(tracePattern)) {
                    classifiedParams.traceId = entry.getValue();
                } else if (match.matches(keywordPattern)) {
                    classifiedParams.keyword = entry.getValue();
                } else if (match.matches(queryPattern)) {
                    classifiedParams.query = entry.getValue();
                } else if (match.matches(activityIdPattern)) {
                    classifiedParams.activityId = entry.getValue();
                } else if (match.matches(cinemaPattern)) {
                    classifiedParams.cinemaId = entry.getValue();
                } else if (match.matches(sortPattern)) {
                    classifiedParams.sort = entry.getValue();
                } else if (match.matches(selectPattern)) {
                    classifiedParams.select = entry.getValue();
                } else if (match.matches(channelPattern)) {
                    classifiedParams.channel = entry.getValue();
                } else {
                    if (classifiedParams.others == null) {
                        classifiedParams.others = new HashMap<>();
                    }
                    classifiedParams.others.put(entry.getKey(), entry.getValue());
                }
            }
        }
        return classifiedParams;
    }

    @Deprecated
    private static Map<String, String> extractParams(Activity activity) {
        Map<String, String> params = new HashMap<>();
        Uri uri = null;
        Bundle bundle = null;
        try {
            uri = activity.getIntent().getData();
            bundle = activity.getIntent().getExtras();
        } catch (Throwable e) {
        }
        if (uri != null && !TextUtils.isEmpty(uri.getEncodedQuery())) {
            String[] queryPairs = uri.getEncodedQuery().split("&");
            try {
                for (String pair : queryPairs) {
                    int index = pair.indexOf("=");
                    String key = index > 0 ? URLDecoder.decode(pair.substring(0, index), "UTF-8") : pair;
                    String value = (index > 0 && pair.length() > index + 1) ? URLDecoder.decode(
                            pair.substring(index + 1), "UTF-8") : "";
                    params.put(key, value);
                }
            } catch (Throwable e) {
            }
        }
        if (bundle != null) {
            try {
                for (String key : bundle.keySet()) {
                    Object value = bundle.get(key);
                    if (value instanceof Number || value instanceof Boolean) {
                        params.put(key, value.toString());
                    } else if (value instanceof String) {
                        params.put(key, (String) value);
                    }
                }
            } catch (RuntimeException e) {
            }
        }
        return params;
    }

    /**
     * Assembles the page-view parameters: URI query pairs and session values go into intentParams,
     * and extras go into bundleParams. Both are classified, with intent values applied last so
     * they win. Intent keys that match no pattern are then added under their raw names. Finally a
     * "custom" JSON object carries the full URI as "mt_aurl".
     */
    private Map<String, Object> buildActivityParams(Activity activity) {
        Map<String, Object> finalParams = new HashMap<>();
        Map<String, String> intentParams = new HashMap<>();
        Map<String, String> bundleParams = new HashMap<>();
        Uri uri = null;
        Bundle bundle = null;
        // Any failure here, such as a missing intent, leaves uri and bundle null, and the later
        // steps then skip them.
        try {
            uri = activity.getIntent().getData();
            bundle = activity.getIntent().getExtras();
        } catch (Throwable e) {
        }
        // Splits on "&" and decodes UTF-8 around the first "="; a pair with no "=" or a leading
        // "=" becomes an undecoded key with an empty value, so "a=1&b&=c" gives a="1", b="" and
        // "=c"="". A decoding error ends the loop and keeps the pairs already read.
        if (uri != null && !TextUtils.isEmpty(uri.getEncodedQuery())) {
            String[] queryPairs = uri.getEncodedQuery().split("&");
            try {
                for (String pair : queryPairs) {
                    int index = pair.indexOf("=");
                    String key = index > 0 ? URLDecoder.decode(pair.substring(0, index), "UTF-8") : pair;
                    String value = (index > 0 && pair.length() > index + 1) ? URLDecoder.decode(
                            pair.substring(index + 1), "UTF-8") : "";
                    intentParams.put(key, value);
                }
            } catch (Throwable e) {
            }
        }
        // Extras with null values are skipped, and every other value is stored through toString.
        if (bundle != null) {
            try {
                //由于Bundle只可以获得object类型的value，而对value为boolean和Number的情况需要使用toString()。
                for (String key : bundle.keySet()) {
                    Object rawValue = bundle.get(key);
                    if (rawValue != null) {
                        bundleParams.put(key, rawValue.toString());
                    }
                }
            } catch (Throwable e) {
            }
        }
        // Runs after URI parsing, so a session value replaces a query value under the same key.
        mergeSessionParams(Clock.getPageKey(activity), intentParams);
        try {
            // Bundle values go in first and intent values second, so a classified intent value
            // overrides the bundle value for the same field.
            finalParams.putAll(convertParams(bundleParams));
            finalParams.putAll(convertParams(intentParams));
            removeMatchedKeys(intentParams);
            removeMatchedKeys(bundleParams);
            // Only intent keys that survived removeMatchedKeys are added under their raw names;
            // classified keys already arrived through convertParams.
            finalParams.putAll(intentParams);
        } catch (Throwable e) {
        }
        try {
            // An existing "custom" value gets "mt_aurl" only when it is a JSONObject; otherwise a
            // new object is made, which stays empty when there is no URI.
            if (finalParams.containsKey("custom")) {
                Object custom = finalParams.get("custom");
                if (custom instanceof JSONObject) {
                    if (uri != null) {
                        ((JSONObject) custom).put("mt_aurl", uri.toString());
                    }
                }
            } else {
                JSONObject custom = new JSONObject();
                if (uri != null) {
                    custom.put("mt_aurl", uri.toString());
                }
                finalParams.put("custom", custom);
            }
        } catch (Exception e) {
        }
        // The page's session parameters become this page view's parameters, which onActivityPaused
        // later reads and clears.
        updateSessionParams(Clock.getPageKey(activity), finalParams);
        return finalParams;
    }

    /**
     * 把封装过的key从query中移除
     */
    private void removeMatchedKeys(Map<String, String> params) {
        // Removing through the iterator lets keys be dropped during the loop. Unlike
        // classifyParams, keys are matched here without lowercasing.
        Iterator<String> keys = params.keySet().iterator();
        while (keys.hasNext()) {
            String key = keys.next();
            if (key.matches(productPattern)) {
                keys.remove();
            } else if (key.matches(orderPattern)) {
                keys.remove();
            } else if (key.matches(categoryPattern)) {
                keys.remove();
            } else if (key.matches(poiPattern)) {
                keys.remove();
            } else if (key.matches(dealPattern)) {
                keys.remove();
            } else if (key.matches(moviePattern)) {
                keys.remove();
            } else if (key.matches(goodsPattern)) {
                keys.remove();
            } else if (key.matches(maitonPattern)) {
                keys.remove();
            } else if (key.matches(couponPattern)) {
                keys.remove();
            } else if (key.matches(areaPattern)) {
                keys.remove();
            } else if (key.matches(stidPattern)) {
                keys.remove();
            } else if (key.matches(ctPoiPattern)) {
                keys.remove();
            } else if (key.matches(searchKeyPattern)) {
                keys.remove();
            } else if (key.matches(tracePattern)) {
                keys.remove();
            } else if (key.matches(keywordPattern)) {
                keys.remove();
            } else if (key.matches(queryPattern)) {
                keys.remove();
            } else if (key.matches(activityIdPattern)) {
                keys.remove();
            } else if (key.matches(cinemaPattern)) {
                keys.remove();
            } else if (key.matches(sortPattern)) {
                keys.remove();
            } else if (key.matches(selectPattern)) {
                keys.remove();
            }
        }
    }

    /**
     * Copies each session value into intentParams as a string. A "custom" entry that is a Map is
     * flattened into top-level keys, with null values skipped; a non-Map "custom" is dropped. A
     * null value under any other key throws inside the try, which ends the merge and keeps entries
     * already copied.
     */
    private void mergeSessionParams(@NonNull String pageKey, Map<String, String> intentParams) {
        // 合并session公参到aurl中
        try {
            PageInfo pageInfo = PageInfoCache.getInstance().getPage(pageKey);
            if (pageInfo != null) {
                Map<String, Object> pvSessionParams = pageInfo.getSessionParams();
                for (String key : pvSessionParams.keySet()) {
                    Object value = pvSessionParams.get(key);
                    if ("custom".equals(key)) {
                        if (value instanceof Map) {
                            Map<String, Object> customParams = (Map<String, Object>) value;
                            for (String customKey : customParams.keySet()) {
                                Object customValue = customParams.get(customKey);
                                if (customValue != null) {
                                    intentParams.put(customKey, customValue.toString());
                                }
                            }
                        }
                        continue;
                    }
                    intentParams.put(key, value.toString());
                }
            }
        } catch (Exception e) {
            // nothing to do
        }
    }

    /**
     * Does nothing when the page is not in PageInfoCache; any exception is swallowed, leaving the
     * session parameters as they were.
     */
    private void updateSessionParams(String pageKey, Map<String, Object> params) {
        try {
            PageInfo pageInfo = PageInfoCache.getInstance().getPage(pageKey);
            if (pageInfo != null) {
                //用当前页的pv参数替换session参数
                pageInfo.clearSessionParams();
                pageInfo.addSessionParams(params);
            }
        } catch (Exception e) {
            // nothing to do
        }
    }
}
