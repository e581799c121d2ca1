/*
 * Builds a GET query for a window of items: start and limit select the slice, queryType and an
 * item-type id list filter it, and the reply is decoded with the list model's ARCHIVE_CREATOR3.
 */
package com.dianping.kmmhd.babel.request;

import android.net.Uri;

import com.dianping.dataservice.mapi.CacheType;
import com.dianping.dataservice.mapi.MapiRequest;
import com.dianping.dataservice.mapi.MapiRequestFactory;
import com.dianping.kmmhd.babel.models.PadQueryItemListResponseVO;

final public class ItemListRequest {
    public CacheType cacheType = CacheType.DISABLED;

    public Integer queryType;
    public Integer start;
    public Integer limit;
    /**
     * Held as one string, so joining several ids has to be done by the caller before this is set.
     */
    public String itemTypeIdList;

    private final String url = "http://api.example/rest/saas/hd/item/querylist";

    public MapiRequest<PadQueryItemListResponseVO> buildRequest() {
        Uri.Builder builder = Uri.parse(url).buildUpon();
        if (queryType != null) {
            builder.appendQueryParameter("querytype", queryType.toString());
        }
        if (start != null) {
            builder.appendQueryParameter("start", start.toString());
        }
        if (limit != null) {
            builder.appendQueryParameter("limit", limit.toString());
        }
        if (itemTypeIdList != null) {
            // The mixed-case key "itemTypeIDList", unlike the lower-case keys above it, is sent
            // exactly as written.
            builder.appendQueryParameter("itemTypeIDList", itemTypeIdList);
        }
        return MapiRequestFactory.mapiGet(builder.build().toString(), cacheType, PadQueryItemListResponseVO.ARCHIVE_CREATOR3);
    }
}
