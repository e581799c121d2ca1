/*
 * Builds a POST to the add-value card-order endpoint from one optional data string, decoding the
 * reply with the new-client-and-card response creator.
 */
package com.dianping.kmmhd.babel.request;

import com.dianping.dataservice.mapi.MapiRequestFactory;
import com.dianping.dataservice.mapi.MapiRequest;
import com.dianping.kmmhd.babel.models.PadAddNewClientAndCardResponseVO;

public final class AddValueRequest {

	private final String url = "http://api.example/rest/saas/hd/cardorder/addvalue";

	public String data;

	public MapiRequest<PadAddNewClientAndCardResponseVO> buildRequest() {
		java.util.ArrayList<String> paramList = new java.util.ArrayList<String>();
		// Each buildRequest call reads data at that moment; a null value posts no parameters,
		// otherwise the pair "data" and its value.
		if (this.data != null) {
			paramList.add("data");
			paramList.add(data);
		}
		return MapiRequestFactory.mapiPost(this.url, PadAddNewClientAndCardResponseVO.ARCHIVE_CREATOR,
				paramList.toArray(new String[paramList.size()]));
	}
}
