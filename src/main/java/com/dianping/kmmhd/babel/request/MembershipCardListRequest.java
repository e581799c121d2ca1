/*
 * Builds a paged GET query for membership cards from queryType, start and limit, decoded with the
 * card response model's FACTORY.
 */
package com.dianping.kmmhd.babel.request;

import android.net.Uri;

import com.dianping.dataservice.mapi.CacheType;
import com.dianping.dataservice.mapi.MapiRequest;
import com.dianping.dataservice.mapi.MapiRequestFactory;
import com.dianping.kmmhd.babel.models.PadMembershipCardResponseVO;

final public class MembershipCardListRequest {
    public CacheType cacheType = CacheType.DISABLED;

    public Integer queryType;
    public Integer start;
    public Integer limit;

    private final String url = "http://api.example/rest/saas/hd/card/querylist";

    public MapiRequest<PadMembershipCardResponseVO> buildRequest() {
        Uri.Builder builder = Uri.parse(url).buildUpon();
        if (queryType != null) {
            // This endpoint uses the camel-case key "queryType", while the item queries send
            // "querytype"; each must stay as written.
            builder.appendQueryParameter("queryType", queryType.toString());
        }
        // Example: queryType=1, start=0 and limit=20 give ?queryType=1&start=0&limit=20; any null
        // field is left out.
        if (start != null) {
            builder.appendQueryParameter("start", start.toString());
        }
        if (limit != null) {
            builder.appendQueryParameter("limit", limit.toString());
        }
        return MapiRequestFactory.mapiGet(builder.build().toString(), cacheType, PadMembershipCardResponseVO.FACTORY);
    }
}
