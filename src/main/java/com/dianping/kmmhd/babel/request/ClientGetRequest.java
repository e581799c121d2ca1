/*
 * Builds a GET request for a single client looked up by numeric id, sent as the "clientid" query
 * parameter and decoded with the client DTO's factory.
 */
package com.dianping.kmmhd.babel.request;

import android.net.Uri;

import com.dianping.dataservice.mapi.CacheType;
import com.dianping.dataservice.mapi.MapiRequest;
import com.dianping.dataservice.mapi.MapiRequestFactory;
import com.dianping.kmmhd.babel.models.PadClientDTO;

final public class ClientGetRequest {
    public CacheType cacheType = CacheType.DISABLED;

    public Integer clientId;

    private final String url = "http://api.example/rest/saas/hd/client/get";

    public MapiRequest<PadClientDTO> buildRequest() {
        Uri.Builder builder = Uri.parse(url).buildUpon();
        // Without a clientId the URL carries no query string, so no id is sent to the endpoint.
        if (clientId != null) {
            builder.appendQueryParameter("clientid", clientId.toString());
        }
        return MapiRequestFactory.mapiGet(builder.build().toString(), cacheType, PadClientDTO.FACTORY);
    }
}
