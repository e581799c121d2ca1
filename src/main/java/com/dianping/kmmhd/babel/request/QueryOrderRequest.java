/*
 * Builds a GET for a single order by orderid and shopid, both optional, and decodes the reply into
 * an order object.
 */
package com.dianping.kmmhd.babel.request;

import android.net.Uri;

import com.dianping.dataservice.mapi.CacheType;
import com.dianping.dataservice.mapi.MapiRequestFactory;
import com.dianping.dataservice.mapi.MapiRequest;
import com.dianping.kmmhd.babel.models.SaasPadOrderVO;

public final class QueryOrderRequest {

	private final String url = "http://api.example/rest/saas/hd/order/query";

	/**
	 * 订单id
	 */
	public Long orderId;

	/**
	 * 店铺id
	 */
	public Integer shopId;

	/**
	 * Defaults to DISABLED, read only when the request is built.
	 */
	public com.dianping.dataservice.mapi.CacheType cacheType = CacheType.DISABLED;

	public MapiRequest<SaasPadOrderVO> buildRequest() {
		Uri.Builder builder = Uri.parse(this.url).buildUpon();
		if (this.orderId != null) {
			builder.appendQueryParameter("orderid", orderId.toString());
		}
		// For example orderId 9 and shopId 3 give "?orderid=9&shopid=3"; the order of parameters
		// follows these if-blocks.
		if (this.shopId != null) {
			builder.appendQueryParameter("shopid", shopId.toString());
		}
		return MapiRequestFactory.mapiGet(builder.build().toString(), cacheType, SaasPadOrderVO.archiveCreator);
	}
}
