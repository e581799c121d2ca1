/*
 * Builds a GET query for goods shelves, filtered by an optional name and an integer queryType, and
 * decodes the reply with the shelves response model's creator.
 */
package com.dianping.kmmhd.babel.request;

import android.net.Uri;

import com.dianping.dataservice.mapi.CacheType;
import com.dianping.dataservice.mapi.MapiRequest;
import com.dianping.dataservice.mapi.MapiRequestFactory;
import com.dianping.kmmhd.babel.models.PadGoodsShelvesResponseVO;

final public class GoodsShelvesRequest {
    public CacheType cacheType = CacheType.DISABLED;

    public String name;
    public Integer queryType;

    private final String url = "http://api.example/rest/saas/hd/item/goodsshelves";

    public MapiRequest<PadGoodsShelvesResponseVO> buildRequest() {
        Uri.Builder builder = Uri.parse(url).buildUpon();
        // The name is percent-encoded by Uri.Builder; a null name drops the parameter rather than
        // sending an empty one.
        if (name != null) {
            builder.appendQueryParameter("name", name);
        }
        if (queryType != null) {
            builder.appendQueryParameter("querytype", queryType.toString());
        }
        return MapiRequestFactory.mapiGet(builder.build().toString(), cacheType, PadGoodsShelvesResponseVO.ARCHIVE_CREATOR);
    }
}
