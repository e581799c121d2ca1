/*
 * Builds a GET for the success info of a payment, keyed by the orderid and biztype used at pay
 * time, and decodes the reply into a success info object.
 */
package com.dianping.kmmhd.babel.request;

import android.net.Uri;

import com.dianping.dataservice.mapi.CacheType;
import com.dianping.dataservice.mapi.MapiRequestFactory;
import com.dianping.dataservice.mapi.MapiRequest;
import com.dianping.kmmhd.babel.models.SaasPadPaySuccessInfoVO;

public final class PaySuccessInfoRequest {

	private final String url = "http://api.example/rest/saas/hd/unifiedpay/pay/successinfo";

	/**
	 * 支付时的orderid
	 */
	public Long orderId;

	/**
	 * 支付时的biztype
	 */
	public Integer bizType;

	public com.dianping.dataservice.mapi.CacheType cacheType = CacheType.DISABLED;

	public MapiRequest<SaasPadPaySuccessInfoVO> buildRequest() {
		Uri.Builder builder = Uri.parse(this.url).buildUpon();
		// For example orderId 7 and bizType 1 give "?orderid=7&biztype=1"; each null field is left
		// out.
		if (this.orderId != null) {
			builder.appendQueryParameter("orderid", orderId.toString());
		}
		// The wire name here is all lowercase "biztype", while PayCheckRequest sends "bizType", so
		// the two builders are not interchangeable.
		if (this.bizType != null) {
			builder.appendQueryParameter("biztype", bizType.toString());
		}
		return MapiRequestFactory.mapiGet(builder.build().toString(), cacheType, SaasPadPaySuccessInfoVO.ARCHIVE_CREATOR);
	}
}
