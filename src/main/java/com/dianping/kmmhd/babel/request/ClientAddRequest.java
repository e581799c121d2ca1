/*
 * Builds a POST request that sends one form field, "data", carrying a payload string the caller
 * builds, and decodes the reply with the add-response model's creator.
 */
package com.dianping.kmmhd.babel.request;

import com.dianping.dataservice.mapi.MapiRequest;
import com.dianping.dataservice.mapi.MapiRequestFactory;
import com.dianping.kmmhd.babel.models.ClientAddResponseVO;

import java.util.ArrayList;

final public class ClientAddRequest {
    public String payload;

    private final String url = "http://api.example/rest/saas/hd/client/add";

    public MapiRequest<ClientAddResponseVO> buildRequest() {
        ArrayList<String> keysAndValues = new ArrayList<String>();
        // The list holds a key followed by its value; with a null payload it stays empty and the
        // POST carries no form fields.
        if (payload != null) {
            keysAndValues.add("data");
            keysAndValues.add(payload);
        }
        return MapiRequestFactory.mapiPost(url, ClientAddResponseVO.ARCHIVE_CREATOR,
                keysAndValues.toArray(new String[keysAndValues.size()]));
    }
}
