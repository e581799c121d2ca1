/*
 * Builds a GET request for one item's detail by integer id, decoded with the item-detail model's
 * DPO_CREATOR.
 */
package com.dianping.kmmhd.babel.request;

import android.net.Uri;

import com.dianping.dataservice.mapi.CacheType;
import com.dianping.dataservice.mapi.MapiRequest;
import com.dianping.dataservice.mapi.MapiRequestFactory;
import com.dianping.kmmhd.babel.models.PadQueryItemDetailVO;

final public class ItemDetailRequest {
    public CacheType cacheType = CacheType.DISABLED;

    public Integer itemId;

    private final String url = "http://api.example/rest/saas/hd/item/querydetail";

    public MapiRequest<PadQueryItemDetailVO> buildRequest() {
        Uri.Builder builder = Uri.parse(url).buildUpon();
        if (itemId != null) {
            // The key is mixed case, "itemID", and is sent exactly as written, so renaming it
            // changes the parameter the server sees.
            builder.appendQueryParameter("itemID", itemId.toString());
        }
        return MapiRequestFactory.mapiGet(builder.build().toString(), cacheType, PadQueryItemDetailVO.DPO_CREATOR);
    }
}
