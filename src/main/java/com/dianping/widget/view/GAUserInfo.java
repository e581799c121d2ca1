/*
 * Carries the GA business values of a view or page in public fields and converts them to two
 * forms. The first is a string map under snake_case keys, and updateFrom reads that map back. The
 * second is a Diting event info built by toDTEventInfo. toMap and mergeToMap both go through put,
 * which writes only non-null fields. Because of that, a later put overwrites earlier keys but
 * never removes them. All fields are String or Integer, so the shallow copy made by clone shares
 * no mutable state with the original.
 */
package com.dianping.widget.view;

import com.dianping.diting.DTEventInfo;
import com.dianping.diting.DTInfoKeys;

import java.util.Map;

/**
 * The business values a view or page adds to its GA events (ids, keyword, position, title...).
 * As a map the values go under snake_case keys; unset values are left out.
 */
public class GAUserInfo implements Cloneable {
    public String eventType;
    /**
     * Number fields use null for unset, which putValue skips, so a real 0 is still written as "0".
     */
    public Integer index;
    public Integer position;
    public String title;
    public String name;
    public String content;
    public String queryId;
    public String keyword;
    public String abtest;
    public String utm;
    public String marketingSource;
    public Integer sortId;
    public Integer dealId;
    public Integer categoryId;
    public Integer shopId;
    public Integer regionId;
    public String orderId;
    public String receiptId;
    public String url;

    /**
     * Puts this object's values and then other's (other wins) into the map.
     */
    public void toMap(Map<String, String> map, GAUserInfo other) {
        // This object is written first, so other's non-null values replace it under the same keys;
        // a null field in other leaves this object's value in place, e.g. this.title "A" and
        // other.title null keep "A".
        put(map, this);
        if (other != null) {
            put(map, other);
        }
    }

    /**
     * Writes info's non-null values over whatever the map already holds; a null info leaves the
     * map untouched.
     */
    public static void mergeToMap(Map<String, String> map, GAUserInfo info) {
        if (info != null) {
            put(map, info);
        }
    }

    private static void put(Map<String, String> map, GAUserInfo info) {
        // Each key here is the one updateFrom reads back, so renaming a key on one side breaks the
        // round trip.
        putValue(map, "url", info.url);
        putValue(map, "event_type", info.eventType);
        putValue(map, "index", info.index);
        putValue(map, "position", info.position);
        putValue(map, "title", info.title);
        putValue(map, "name", info.name);
        putValue(map, "content", info.content);
        putValue(map, "query_id", info.queryId);
        putValue(map, "keyword", info.keyword);
        putValue(map, "abtest", info.abtest);
        putValue(map, "utm", info.utm);
        putValue(map, "marketing_source", info.marketingSource);
        putValue(map, "sort_id", info.sortId);
        putValue(map, "deal_id", info.dealId);
        putValue(map, "category_id", info.categoryId);
        putValue(map, "shop_id", info.shopId);
        putValue(map, "region_id", info.regionId);
        putValue(map, "order_id", info.orderId);
        putValue(map, "receipt_id", info.receiptId);
    }

    private static void putValue(Map<String, String> map, String key, Object value) {
        // Skipping null keeps any earlier entry under the key, so merging can add or replace
        // values but never clear one.
        if (value != null) {
            map.put(key, value.toString());
        }
    }

    /**
     * Takes back the values a map holds under the keys toMap writes; a number that does not parse
     * leaves its field as it was.
     */
    public void updateFrom(Map<String, String> map) {
        // Absent keys keep the current field. A key mapped to null sets a String field to null but
        // leaves a number field unchanged, because parsing null throws.
        eventType = text(map, "event_type", eventType);
        index = number(map, "index", index);
        position = number(map, "position", position);
        title = text(map, "title", title);
        name = text(map, "name", name);
        content = text(map, "content", content);
        queryId = text(map, "query_id", queryId);
        keyword = text(map, "keyword", keyword);
        abtest = text(map, "abtest", abtest);
        utm = text(map, "utm", utm);
        marketingSource = text(map, "marketing_source", marketingSource);
        sortId = number(map, "sort_id", sortId);
        dealId = number(map, "deal_id", dealId);
        categoryId = number(map, "category_id", categoryId);
        shopId = number(map, "shop_id", shopId);
        regionId = number(map, "region_id", regionId);
        orderId = text(map, "order_id", orderId);
        receiptId = text(map, "receipt_id", receiptId);
        url = text(map, "url", url);
    }

    private static String text(Map<String, String> map, String key, String current) {
        // containsKey, not get() != null, so a key present with a null value does clear the field.
        return map.containsKey(key) ? map.get(key) : current;
    }

    private static Integer number(Map<String, String> map, String key, Integer current) {
        try {
            // "12" gives 12, while "12.5", "" or a value outside the int range throws
            // NumberFormatException and keeps current.
            return map.containsKey(key) ? Integer.valueOf(map.get(key)) : current;
        } catch (NumberFormatException e) {
            return current;
        }
    }

    /**
     * The same values as a Diting event's info: the ids, keyword, title and index under Diting's
     * keys, the rest as custom values.
     */
    public DTEventInfo toDTEventInfo() {
        // Integers are turned into strings only when set; unset fields are passed on as null.
        DTEventInfo info = new DTEventInfo();
        info.setInfo(DTInfoKeys.QUERY_ID, queryId);
        info.setInfo(DTInfoKeys.KEYWORD, keyword);
        info.setInfo(DTInfoKeys.TITLE, title);
        info.setInfo(DTInfoKeys.INDEX, index == null ? null : index.toString());
        info.setInfo(DTInfoKeys.SORT_ID, sortId == null ? null : sortId.toString());
        info.setInfo(DTInfoKeys.DEAL_ID, dealId == null ? null : dealId.toString());
        info.setInfo(DTInfoKeys.CAT_ID, categoryId == null ? null : categoryId.toString());
        info.setInfo(DTInfoKeys.POI_ID, shopId == null ? null : shopId.toString());
        info.setInfo(DTInfoKeys.REGION_ID, regionId == null ? null : regionId.toString());
        info.setInfo(DTInfoKeys.ORDER_ID, orderId);
        info.setCustomInfo("content", content);
        info.setCustomInfo("receipt_id", receiptId);
        info.setCustomInfo("position", position == null ? null : position.toString());
        info.setCustomInfo("name", name);
        info.setCustomInfo("utm", utm);
        info.setCustomInfo("marketing_source", marketingSource);
        info.setCustomInfo("event_type", eventType);
        info.setCustomInfo("url", url);
        // The abtest value is passed on only when set, and always under the "dp" name.
        if (abtest != null) {
            info.setAbTestInfo("dp", abtest);
        }
        return info;
    }

    @Override
    public Object clone() {
        // The class implements Cloneable, so super.clone cannot throw here; the catch only
        // satisfies the checked exception.
        try {
            return super.clone();
        } catch (CloneNotSupportedException e) {
            throw new AssertionError(e);
        }
    }
}
