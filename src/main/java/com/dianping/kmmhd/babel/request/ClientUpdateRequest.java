/*
 * Builds a POST that sends the caller's payload as the single "data" form field to the client
 * update endpoint, decoding the result with the update-response model's creator.
 */
package com.dianping.kmmhd.babel.request;

import com.dianping.dataservice.mapi.MapiRequest;
import com.dianping.dataservice.mapi.MapiRequestFactory;
import com.dianping.kmmhd.babel.models.ClientUpdateResponseVO;

import java.util.ArrayList;

final public class ClientUpdateRequest {
    public String payload;

    private final String url = "http://api.example/rest/saas/hd/client/update";

    public MapiRequest<ClientUpdateResponseVO> buildRequest() {
        ArrayList<String> keysAndValues = new ArrayList<String>();
        if (payload != null) {
            keysAndValues.add("data");
            keysAndValues.add(payload);
        }
        // The list is flattened to an array holding either no entries or the one key and value
        // pair.
        return MapiRequestFactory.mapiPost(url, ClientUpdateResponseVO.ARCHIVE_CREATOR,
                keysAndValues.toArray(new String[keysAndValues.size()]));
    }
}
