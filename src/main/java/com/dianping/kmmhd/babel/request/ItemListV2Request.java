/*
 * Builds the same start, limit, queryType and itemTypeIdList query as ItemListRequest, but against
 * the querylist/v2 path and decoded into the V2 list model via its ARCHIVE_CREATOR.
 */
package com.dianping.kmmhd.babel.request;

import android.net.Uri;

import com.dianping.dataservice.mapi.CacheType;
import com.dianping.dataservice.mapi.MapiRequest;
import com.dianping.dataservice.mapi.MapiRequestFactory;
import com.dianping.kmmhd.babel.models.PadQueryItemListV2VO;

final public class ItemListV2Request {
    public CacheType cacheType = CacheType.DISABLED;

    public Integer queryType;
    public Integer start;
    public Integer limit;
    public String itemTypeIdList;

    private final String url = "http://api.example/rest/saas/hd/item/querylist/v2";

    public MapiRequest<PadQueryItemListV2VO> buildRequest() {
        Uri.Builder builder = Uri.parse(url).buildUpon();
        if (queryType != null) {
            builder.appendQueryParameter("querytype", queryType.toString());
        }
        // start and limit are independent: with start=20 and limit=10 and nothing else set, the
        // query reads ?start=20&limit=10.
        if (start != null) {
            builder.appendQueryParameter("start", start.toString());
        }
        if (limit != null) {
            builder.appendQueryParameter("limit", limit.toString());
        }
        if (itemTypeIdList != null) {
            // The id list is one pre-joined string, percent-encoded on append, under the
            // mixed-case key "itemTypeIDList".
            builder.appendQueryParameter("itemTypeIDList", itemTypeIdList);
        }
        return MapiRequestFactory.mapiGet(builder.build().toString(), cacheType, PadQueryItemListV2VO.ARCHIVE_CREATOR);
    }
}
