/*
 * Builds a GET for an order's bill by a Long orderId under "orderid", decoded into the same bill
 * type GetCardOrderRequest uses.
 */
package com.dianping.kmmhd.babel.request;

import android.net.Uri;

import com.dianping.dataservice.mapi.CacheType;
import com.dianping.dataservice.mapi.MapiRequestFactory;
import com.dianping.dataservice.mapi.MapiRequest;
import com.dianping.kmmhd.babel.models.SaasPadOrderBillVO;

public final class QueryOrderBillRequest {

	private final String url = "http://api.example/rest/saas/hd/order/querybill";

	/**
	 * 订单id
	 */
	public Long orderId;

	public com.dianping.dataservice.mapi.CacheType cacheType = CacheType.DISABLED;

	public MapiRequest<SaasPadOrderBillVO> buildRequest() {
		Uri.Builder builder = Uri.parse(this.url).buildUpon();
		// Long.toString keeps ids beyond the int range intact, e.g. 3000000000 is sent as
		// "3000000000"; null sends the bare URL.
		if (this.orderId != null) {
			builder.appendQueryParameter("orderid", orderId.toString());
		}
		return MapiRequestFactory.mapiGet(builder.build().toString(), cacheType, SaasPadOrderBillVO.FACTORY);
	}
}
