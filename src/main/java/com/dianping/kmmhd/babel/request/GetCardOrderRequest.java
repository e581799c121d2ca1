/*
 * Builds a GET for a card order from an opaque data string and decodes the reply into an order
 * bill, the same type QueryOrderBillRequest decodes into.
 */
package com.dianping.kmmhd.babel.request;

import android.net.Uri;

import com.dianping.dataservice.mapi.CacheType;
import com.dianping.dataservice.mapi.MapiRequestFactory;
import com.dianping.dataservice.mapi.MapiRequest;
import com.dianping.kmmhd.babel.models.SaasPadOrderBillVO;

public final class GetCardOrderRequest {

	private final String url = "http://api.example/rest/saas/hd/cardorder/get";

	/**
	 * data
	 */
	public String data;

	public com.dianping.dataservice.mapi.CacheType cacheType = CacheType.DISABLED;

	public MapiRequest<SaasPadOrderBillVO> buildRequest() {
		Uri.Builder builder = Uri.parse(this.url).buildUpon();
		// The builder percent-encodes data; a null value leaves the query empty.
		if (this.data != null) {
			builder.appendQueryParameter("data", data);
		}
		return MapiRequestFactory.mapiGet(builder.build().toString(), cacheType, SaasPadOrderBillVO.FACTORY);
	}
}
