/*
 * Posts the order-creation payload under the wire name "createorder" and decodes the reply as an
 * order-create result.
 */
package com.dianping.kmmhd.babel.request;

import com.dianping.dataservice.mapi.MapiRequestFactory;
import com.dianping.dataservice.mapi.MapiRequest;
import com.dianping.kmmhd.babel.models.SaasPadOrderCreateResultVO;

public final class CreateOrderRequest {

	private final String url = "http://api.example/rest/saas/hd/order/create";

	public String createOrderData;

	public MapiRequest<SaasPadOrderCreateResultVO> buildRequest() {
		java.util.ArrayList<String> paramList = new java.util.ArrayList<String>();
		// A null payload sends no parameters; the wire name is set here and is not derived from
		// the field name.
		if (this.createOrderData != null) {
			paramList.add("createorder");
			paramList.add(createOrderData);
		}
		return MapiRequestFactory.mapiPost(this.url, SaasPadOrderCreateResultVO.FACTORY,
				paramList.toArray(new String[paramList.size()]));
	}
}
