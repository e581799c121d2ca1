/*
 * Builds a GET search over clients by a single free-text key and decodes the reply with the
 * member-items model's DPObject creator.
 */
package com.dianping.kmmhd.babel.request;

import android.net.Uri;

import com.dianping.dataservice.mapi.CacheType;
import com.dianping.dataservice.mapi.MapiRequest;
import com.dianping.dataservice.mapi.MapiRequestFactory;
import com.dianping.kmmhd.babel.models.PaySearchMemberItems;

final public class ClientSearchBatchRequest {
    public CacheType cacheType = CacheType.DISABLED;

    public String searchKey;

    private final String url = "http://api.example/rest/saas/hd/client/searchbatch";

    public MapiRequest<PaySearchMemberItems> buildRequest() {
        Uri.Builder builder = Uri.parse(url).buildUpon();
        // A null key omits the parameter; otherwise Uri.Builder percent-encodes the text before
        // appending it.
        if (searchKey != null) {
            builder.appendQueryParameter("searchkey", searchKey);
        }
        return MapiRequestFactory.mapiGet(builder.build().toString(), cacheType, PaySearchMemberItems.DPOBJECT_CREATOR);
    }
}
