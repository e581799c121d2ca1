/*
 * Builds a GET request for item types, optionally narrowed by an integer queryType, and decodes
 * the reply with the type response model's ARCHIVE_CREATOR4.
 */
package com.dianping.kmmhd.babel.request;

import android.net.Uri;

import com.dianping.dataservice.mapi.CacheType;
import com.dianping.dataservice.mapi.MapiRequest;
import com.dianping.dataservice.mapi.MapiRequestFactory;
import com.dianping.kmmhd.babel.models.PadQueryItemTypeResponseVO;

final public class ItemTypeListRequest {
    public CacheType cacheType = CacheType.DISABLED;

    public Integer queryType;

    private final String url = "http://api.example/rest/saas/hd/itemtype/querylist";

    public MapiRequest<PadQueryItemTypeResponseVO> buildRequest() {
        Uri.Builder builder = Uri.parse(url).buildUpon();
        // With queryType null, the request goes to the bare path with no query string.
        if (queryType != null) {
            builder.appendQueryParameter("querytype", queryType.toString());
        }
        return MapiRequestFactory.mapiGet(builder.build().toString(), cacheType, PadQueryItemTypeResponseVO.ARCHIVE_CREATOR4);
    }
}
