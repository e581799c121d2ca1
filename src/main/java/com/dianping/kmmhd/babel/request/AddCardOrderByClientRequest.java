/*
 * Builds a POST to a fixed card-order endpoint that adds a card order by client, sending the
 * caller-set data string and decoding the reply with the new-client-and-card response creator.
 */
package com.dianping.kmmhd.babel.request;

import com.dianping.dataservice.mapi.MapiRequestFactory;
import com.dianping.dataservice.mapi.MapiRequest;
import com.dianping.kmmhd.babel.models.PadAddNewClientAndCardResponseVO;

public final class AddCardOrderByClientRequest {

	private final String url = "http://api.example/rest/saas/hd/cardorder/addbyclient";

	public String data;

	public MapiRequest<PadAddNewClientAndCardResponseVO> buildRequest() {
		java.util.ArrayList<String> paramList = new java.util.ArrayList<String>();
		// A null data posts an empty parameter array; otherwise the factory gets names and values
		// alternating in one flat array, here just "data" then its value.
		if (this.data != null) {
			paramList.add("data");
			paramList.add(data);
		}
		return MapiRequestFactory.mapiPost(this.url, PadAddNewClientAndCardResponseVO.ARCHIVE_CREATOR,
				paramList.toArray(new String[paramList.size()]));
	}
}
