/*
 * Builds a POST to the add card order endpoint carrying one optional data string, with the reply
 * decoded by the same new-client-and-card creator as the by-client variant.
 */
package com.dianping.kmmhd.babel.request;

import com.dianping.dataservice.mapi.MapiRequestFactory;
import com.dianping.dataservice.mapi.MapiRequest;
import com.dianping.kmmhd.babel.models.PadAddNewClientAndCardResponseVO;

public final class AddCardOrderRequest {

	private final String url = "http://api.example/rest/saas/hd/cardorder/add";

	public String data;

	public MapiRequest<PadAddNewClientAndCardResponseVO> buildRequest() {
		java.util.ArrayList<String> paramList = new java.util.ArrayList<String>();
		// Null data leaves the flat name/value array empty, so the POST carries no parameters; set
		// data before calling buildRequest.
		if (this.data != null) {
			paramList.add("data");
			paramList.add(data);
		}
		return MapiRequestFactory.mapiPost(this.url, PadAddNewClientAndCardResponseVO.ARCHIVE_CREATOR,
				paramList.toArray(new String[paramList.size()]));
	}
}
