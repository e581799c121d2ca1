/*
 * Builds a GET whose URL carries the data string as a query parameter, with caching chosen by
 * cacheType and the reply decoded into card detail and employee data.
 */
package com.dianping.kmmhd.babel.request;

import android.net.Uri;

import com.dianping.dataservice.mapi.CacheType;
import com.dianping.dataservice.mapi.MapiRequestFactory;
import com.dianping.dataservice.mapi.MapiRequest;
import com.dianping.kmmhd.babel.models.PadGetCardDetailAndEmployee;

public final class CardAndEmployeeRequest {

	private final String url = "http://api.example/rest/saas/hd/card/getcardandemployee";

	public String data;

	/**
	 * Defaults to no caching; it is read only inside buildRequest, so change it before that call.
	 */
	public com.dianping.dataservice.mapi.CacheType cacheType = CacheType.DISABLED;

	public MapiRequest<PadGetCardDetailAndEmployee> buildRequest() {
		Uri.Builder builder = Uri.parse(this.url).buildUpon();
		// appendQueryParameter percent-encodes the value, so data may hold characters reserved in
		// URLs; null leaves the URL without a query.
		if (this.data != null) {
			builder.appendQueryParameter("data", data);
		}
		return MapiRequestFactory.mapiGet(builder.build().toString(), cacheType, PadGetCardDetailAndEmployee.DP_CREATOR);
	}
}
