/*
 * Sends the same "createorder" payload as CreateOrderRequest, but as a GET query parameter, and
 * decodes the reply into the same order-create result type.
 */
package com.dianping.kmmhd.babel.request;

import android.net.Uri;

import com.dianping.dataservice.mapi.CacheType;
import com.dianping.dataservice.mapi.MapiRequestFactory;
import com.dianping.dataservice.mapi.MapiRequest;
import com.dianping.kmmhd.babel.models.SaasPadOrderCreateResultVO;

public final class UseCardRequest {

	private final String url = "http://api.example/rest/saas/hd/order/usecard";

	public String createOrderData;

	public com.dianping.dataservice.mapi.CacheType cacheType = CacheType.DISABLED;

	public MapiRequest<SaasPadOrderCreateResultVO> buildRequest() {
		Uri.Builder builder = Uri.parse(this.url).buildUpon();
		// Because the payload goes into the URL, it is percent-encoded there and its full length
		// becomes part of the URL; null sends the bare URL.
		if (this.createOrderData != null) {
			builder.appendQueryParameter("createorder", createOrderData);
		}
		return MapiRequestFactory.mapiGet(builder.build().toString(), cacheType, SaasPadOrderCreateResultVO.FACTORY);
	}
}
