/*
 * Holds page-view params split into named business fields and flattens the set fields into a map
 * keyed by snake_case names. Only non-null fields become entries, so an empty string is kept while
 * an unset field leaves no key.
 */
package com.meituan.android.common.statistics.entity;

import java.util.HashMap;
import java.util.Map;

/**
 * Page-view params sorted into their business fields. {@link #toMap()} gives the fields that are
 * set, under their field names; the unclassified params stay in {@link #others}.
 */
public class ClassifiedParams {
    public String productId;
    public String orderId;
    public String categoryId;
    public String poiId;
    public String dealId;
    public String movieId;
    public String goodsId;
    public String maitonId;
    public String couponId;
    public String areaId;
    public String stid;
    public String ctPoi;
    public String searchKey;
    public String traceId;
    public String keyword;
    public String query;
    public String activityId;
    public String cinemaId;
    public String sort;
    public String select;
    public String channel;
    /**
     * toMap never reads this map.
     */
    public Map<String, String> others;

    public Map<String, Object> toMap() {
        // A new map is built on each call, so changing it does not touch the fields.
        Map<String, Object> map = new HashMap<>();
        put(map, "product_id", productId);
        put(map, "order_id", orderId);
        put(map, "category_id", categoryId);
        put(map, "poi_id", poiId);
        put(map, "deal_id", dealId);
        put(map, "movie_id", movieId);
        put(map, "goods_id", goodsId);
        put(map, "maiton_id", maitonId);
        put(map, "coupon_id", couponId);
        put(map, "area_id", areaId);
        put(map, "stid", stid);
        put(map, "ct_poi", ctPoi);
        put(map, "search_key", searchKey);
        put(map, "trace_id", traceId);
        put(map, "keyword", keyword);
        put(map, "query", query);
        put(map, "activity_id", activityId);
        put(map, "cinema_id", cinemaId);
        put(map, "sort", sort);
        put(map, "select", select);
        // Copied under this key like the other fields; Channel.withPageParams removes a "channel"
        // key from stored page params.
        put(map, "channel", channel);
        return map;
    }

    /**
     * A null value skips the key rather than storing null, so the result has between 0 and 21
     * entries.
     */
    private static void put(Map<String, Object> map, String key, String value) {
        if (value != null) {
            map.put(key, value);
        }
    }
}
