/*
 * Builds a GET for one card order's detail, putting orderId in the query as "orderid" and decoding
 * the reply with the detail response factory.
 */
package com.dianping.kmmhd.babel.request;

import android.net.Uri;

import com.dianping.dataservice.mapi.CacheType;
import com.dianping.dataservice.mapi.MapiRequestFactory;
import com.dianping.dataservice.mapi.MapiRequest;
import com.dianping.kmmhd.babel.models.getOrderDetailResponseVO;

public final class GetCardOrderDetailRequest {

	private final String url = "http://api.example/rest/saas/hd/cardorder/getcardorder";

	/**
	 * orderid
	 */
	public Integer orderId;

	/**
	 * No caching unless the caller sets another CacheType before buildRequest.
	 */
	public com.dianping.dataservice.mapi.CacheType cacheType = CacheType.DISABLED;

	public MapiRequest<getOrderDetailResponseVO> buildRequest() {
		Uri.Builder builder = Uri.parse(this.url).buildUpon();
		// The Integer is written in plain decimal, e.g. orderId 42 gives "?orderid=42" after the
		// path; null sends the bare URL.
		if (this.orderId != null) {
			builder.appendQueryParameter("orderid", orderId.toString());
		}
		return MapiRequestFactory.mapiGet(builder.build().toString(), cacheType, getOrderDetailResponseVO.FACTORY);
	}
}
