/*
 * Builds a GET request listing the employees of one shop, passing shopId as the "shopid" parameter
 * and decoding with the response model's archiveCreator.
 */
package com.dianping.kmmhd.babel.request;

import android.net.Uri;

import com.dianping.dataservice.mapi.CacheType;
import com.dianping.dataservice.mapi.MapiRequest;
import com.dianping.dataservice.mapi.MapiRequestFactory;
import com.dianping.kmmhd.babel.models.ListEmployeeResponseVO;

final public class EmployeeListRequest {
    public CacheType cacheType = CacheType.DISABLED;

    public Integer shopId;

    private final String url = "http://api.example/rest/saas/hd/employee/list";

    public MapiRequest<ListEmployeeResponseVO> buildRequest() {
        Uri.Builder builder = Uri.parse(url).buildUpon();
        // Without a shopId, no shop filter is sent and the URL has no query string.
        if (shopId != null) {
            builder.appendQueryParameter("shopid", shopId.toString());
        }
        return MapiRequestFactory.mapiGet(builder.build().toString(), cacheType, ListEmployeeResponseVO.archiveCreator);
    }
}
