/*
 * Lists the basic info keys an event may carry, each mapped to the lowercase string used as its
 * map key in reported event data.
 */
package com.dianping.diting;

public enum DTInfoKeys {
    ORDER_ID("order_id"), CAT_ID("cat_id"), POI_ID("poi_id"), DEAL_ID("deal_id"), MOVIE_ID("movie_id"), GOODS_ID("goods_id"), MAITON_ID("maiton_id"),
    COUPON_ID("coupon_id"), REGION_ID("region_id"), STID("stid"), CTPOI("ctpoi"), TRACE_ID("trace_id"), KEYWORD("keyword"), ACTIVITY_ID("activity_id"), CINEMA_ID("cinema_id"),
    SORT_ID("sort_id"), SELECT_ID("select_id"), SEARCH_ID("search_id"), QUERY_ID("query_id"), DEALGROUP_ID("dealgroup_id"), CHECKIN_ID("checkin_id"),
    BOOK_ID("book_id"), MEMBER_CARD_ID("member_card_id"), SECTION_INDEX("section_index"), INDEX("index"), AD_ID("ad_id"), PREPAY_INFO("prepay_info"),
    REVIEW_ID("review_id"), BU_ID("bu_id"), TITLE("title"), BIZ_ID("biz_id");

    private final String key;
    private final boolean custom;

    private DTInfoKeys(String key) {
        this.key = key;
        this.custom = false;
    }

    private DTInfoKeys(String key, boolean custom) {
        this.key = key;
        this.custom = custom;
    }

    /**
     * Returns the wire key, not the constant name. For example, SECTION_INDEX becomes
     * "section_index", and that string is what DTEventInfo and DTTracker use as the map key.
     */
    @Override
    public String toString() {
        return key;
    }

    /**
     * Every constant listed above uses the one-argument constructor, so this returns false for
     * each one and DTEventInfo.setInfo stores them in its basic map.
     */
    public final boolean isCustom() {
        return this.custom;
    }
}
