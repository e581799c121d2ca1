/*
 * Builds a GET request for the card list filtered by item: callers set the public fields, then
 * buildRequest turns them into query parameters and pairs the URL with the response model's
 * creator.
 */
package com.dianping.kmmhd.babel.request;

import android.net.Uri;

import com.dianping.dataservice.mapi.CacheType;
import com.dianping.dataservice.mapi.MapiRequest;
import com.dianping.dataservice.mapi.MapiRequestFactory;
import com.dianping.kmmhd.babel.models.CardQueryListByItemVO;

final public class CardListByItemRequest {
    public CacheType cacheType = CacheType.DISABLED;

    public Long itemId;

    private final String url = "http://api.example/rest/saas/hd/card/querylistbyitem";

    public MapiRequest<CardQueryListByItemVO> buildRequest() {
        Uri.Builder builder = Uri.parse(url).buildUpon();
        // A null itemId leaves the parameter out entirely, so the request goes to the bare
        // endpoint URL.
        if (itemId != null) {
            builder.appendQueryParameter("itemid", itemId.toString());
        }
        return MapiRequestFactory.mapiGet(builder.build().toString(), cacheType, CardQueryListByItemVO.ARCHIVE_CREATOR);
    }
}
