/*
 * Posts an order id and a signature image URL to the confirm-sign endpoint; each non-null field
 * adds one name/value pair to the flat array the factory receives, and the reply decodes into a
 * confirm-sign result.
 */
package com.dianping.kmmhd.babel.request;

import com.dianping.dataservice.mapi.MapiRequestFactory;
import com.dianping.dataservice.mapi.MapiRequest;
import com.dianping.kmmhd.babel.models.SaasPadOrderConfirmSignResultVO;

public final class ConfirmSignRequest {

	private final String url = "http://api.example/rest/saas/hd/order/confirmsign";

	/**
	 * 订单id
	 */
	public Long orderId;

	/**
	 * 签名结果
	 */
	public String signatureImageUrl;

	public MapiRequest<SaasPadOrderConfirmSignResultVO> buildRequest() {
		java.util.ArrayList<String> paramList = new java.util.ArrayList<String>();
		// The Long is sent as decimal text, e.g. 1234 becomes "1234"; wire names are lowercase and
		// differ from the field names.
		if (this.orderId != null) {
			paramList.add("orderid");
			paramList.add(orderId.toString());
		}
		// With both fields null the POST carries no parameters at all.
		if (this.signatureImageUrl != null) {
			paramList.add("signatureimageurl");
			paramList.add(signatureImageUrl);
		}
		return MapiRequestFactory.mapiPost(this.url, SaasPadOrderConfirmSignResultVO.FACTORY,
				paramList.toArray(new String[paramList.size()]));
	}
}
