/*
 * Turns the business fields of a page view into a JSON object with snake_case keys; putOpt leaves
 * out null strings, and the extras and abtest maps are nested as objects only when set.
 */
package com.meituan.android.common.statistics.entity;

import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * The business fields of a page view event.
 */
public class PageViewEntity {
    public String queryId;
    public String sortId;
    public String keyword;
    public String dealId;
    public String categoryId;
    public String receiptId;
    public String orderId;
    public String regionId;
    public String shopId;
    public Map<String, Object> extras;
    public Map<String, Object> abtest;

    /**
     * Declares JSONException instead of catching it; when EventInfo.toJson calls this, its catch
     * then leaves "entity" out.
     */
    public JSONObject toJson() throws JSONException {
        JSONObject json = new JSONObject();
        json.putOpt("query_id", queryId);
        json.putOpt("sort_id", sortId);
        json.putOpt("keyword", keyword);
        json.putOpt("deal_id", dealId);
        json.putOpt("category_id", categoryId);
        json.putOpt("receipt_id", receiptId);
        json.putOpt("order_id", orderId);
        json.putOpt("region_id", regionId);
        json.putOpt("shop_id", shopId);
        if (extras != null) {
            json.put("extras", new JSONObject(extras));
        }
        if (abtest != null) {
            json.put("abtest", new JSONObject(abtest));
        }
        return json;
    }
}
