/*
 * Builds a GET that checks a payment using the orderid and bizType from pay time; both go into the
 * query and the reply decodes into a pay-check result.
 */
package com.dianping.kmmhd.babel.request;

import android.net.Uri;

import com.dianping.dataservice.mapi.CacheType;
import com.dianping.dataservice.mapi.MapiRequestFactory;
import com.dianping.dataservice.mapi.MapiRequest;
import com.dianping.kmmhd.babel.models.SaasPadPayCheckResultVO;

public final class PayCheckRequest {

	private final String url = "http://api.example/rest/saas/hd/unifiedpay/pay/check";

	/**
	 * 支付时返回的orderid
	 */
	public Long orderId;

	/**
	 * 支付时的bizType
	 */
	public Integer bizType;

	public com.dianping.dataservice.mapi.CacheType cacheType = CacheType.DISABLED;

	public MapiRequest<SaasPadPayCheckResultVO> buildRequest() {
		Uri.Builder builder = Uri.parse(this.url).buildUpon();
		// Parameters follow these if-blocks in order, e.g. orderId 7 and bizType 1 give
		// "?orderid=7&bizType=1"; either one when null is simply omitted.
		if (this.orderId != null) {
			builder.appendQueryParameter("orderid", orderId.toString());
		}
		if (this.bizType != null) {
			builder.appendQueryParameter("bizType", bizType.toString());
		}
		return MapiRequestFactory.mapiGet(builder.build().toString(), cacheType, SaasPadPayCheckResultVO.archiveCreator);
	}
}
