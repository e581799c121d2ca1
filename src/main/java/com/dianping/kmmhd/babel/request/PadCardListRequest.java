/*
 * Builds the same queryType, start and limit card query as MembershipCardListRequest, but against
 * the querylist/v2 path and decoded into the PadCardListVO model.
 */
package com.dianping.kmmhd.babel.request;

import android.net.Uri;

import com.dianping.dataservice.mapi.CacheType;
import com.dianping.dataservice.mapi.MapiRequest;
import com.dianping.dataservice.mapi.MapiRequestFactory;
import com.dianping.kmmhd.babel.models.PadCardListVO;

final public class PadCardListRequest {
    public CacheType cacheType = CacheType.DISABLED;

    public Integer queryType;
    public Integer start;
    public Integer limit;

    private final String url = "http://api.example/rest/saas/hd/card/querylist/v2";

    public MapiRequest<PadCardListVO> buildRequest() {
        Uri.Builder builder = Uri.parse(url).buildUpon();
        if (queryType != null) {
            // The camel-case key "queryType" matches the other card query rather than the
            // lower-case "querytype" used for items.
            builder.appendQueryParameter("queryType", queryType.toString());
        }
        if (start != null) {
            builder.appendQueryParameter("start", start.toString());
        }
        // A null start or limit is omitted from the URL, not sent as zero.
        if (limit != null) {
            builder.appendQueryParameter("limit", limit.toString());
        }
        return MapiRequestFactory.mapiGet(builder.build().toString(), cacheType, PadCardListVO.ARCHIVE_CREATOR);
    }
}
