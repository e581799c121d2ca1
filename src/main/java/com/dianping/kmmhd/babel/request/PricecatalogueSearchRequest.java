/*
 * Builds a GET search of the price catalogue by name, decoded with the search response model's
 * DPO_CREATOR.
 */
package com.dianping.kmmhd.babel.request;

import android.net.Uri;

import com.dianping.dataservice.mapi.CacheType;
import com.dianping.dataservice.mapi.MapiRequest;
import com.dianping.dataservice.mapi.MapiRequestFactory;
import com.dianping.kmmhd.babel.models.PadPricecatalogueSearchResponseVO;

final public class PricecatalogueSearchRequest {
    /**
     * Defaults to DISABLED; reassign it before buildRequest to use a different cache mode.
     */
    public CacheType cacheType = CacheType.DISABLED;

    public String name;

    private final String url = "http://api.example/rest/saas/hd/item/pricecatalogue/search";

    public MapiRequest<PadPricecatalogueSearchResponseVO> buildRequest() {
        Uri.Builder builder = Uri.parse(url).buildUpon();
        if (name != null) {
            // Uri.Builder percent-encodes the name, so spaces and non-ASCII characters arrive
            // escaped; a null name omits the parameter entirely.
            builder.appendQueryParameter("name", name);
        }
        return MapiRequestFactory.mapiGet(builder.build().toString(), cacheType, PadPricecatalogueSearchResponseVO.DPO_CREATOR);
    }
}
