/*
 * Posts the pay parameters string under "payParams" to the unified pay endpoint and decodes the
 * reply into a pay result.
 */
package com.dianping.kmmhd.babel.request;

import com.dianping.dataservice.mapi.MapiRequestFactory;
import com.dianping.dataservice.mapi.MapiRequest;
import com.dianping.kmmhd.babel.models.SaasPadPayResultVO;

public final class PayRequest {

	private final String url = "http://api.example/rest/saas/hd/unifiedpay/pay";

	public String payParams;

	public MapiRequest<SaasPadPayResultVO> buildRequest() {
		java.util.ArrayList<String> paramList = new java.util.ArrayList<String>();
		// A null payParams posts an empty parameter array; otherwise the flat array holds the name
		// then the value.
		if (this.payParams != null) {
			paramList.add("payParams");
			paramList.add(payParams);
		}
		return MapiRequestFactory.mapiPost(this.url, SaasPadPayResultVO.ARCHIVE_CREATOR,
				paramList.toArray(new String[paramList.size()]));
	}
}
