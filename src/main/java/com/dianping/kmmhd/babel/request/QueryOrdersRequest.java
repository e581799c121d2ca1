/*
 * Builds a GET for a paged order list filtered by keyword and status, with startIndex as the
 * offset, and decodes the reply with the order query result decoder.
 */
package com.dianping.kmmhd.babel.request;

import android.net.Uri;

import com.dianping.dataservice.mapi.CacheType;
import com.dianping.dataservice.mapi.MapiRequestFactory;
import com.dianping.dataservice.mapi.MapiRequest;
import com.dianping.kmmhd.babel.models.SaasPadOrderQueryResultVO;

public final class QueryOrdersRequest {

	private final String url = "http://api.example/rest/saas/hd/order/queryorders";

	/**
	 * 关键字，订单号
	 */
	public String keyword;

	public Integer status;

	public Integer startIndex;

	public com.dianping.dataservice.mapi.CacheType cacheType = CacheType.DISABLED;

	public MapiRequest<SaasPadOrderQueryResultVO> buildRequest() {
		Uri.Builder builder = Uri.parse(this.url).buildUpon();
		// The builder percent-encodes keyword, so spaces and non-ASCII text in it are sent safely
		// inside the URL.
		if (this.keyword != null) {
			builder.appendQueryParameter("keyword", keyword);
		}
		if (this.status != null) {
			builder.appendQueryParameter("status", status.toString());
		}
		// Sent lowercase as "startindex", e.g. status 1 and startIndex 20 give
		// "?status=1&startindex=20"; null leaves it out.
		if (this.startIndex != null) {
			builder.appendQueryParameter("startindex", startIndex.toString());
		}
		return MapiRequestFactory.mapiGet(builder.build().toString(), cacheType, SaasPadOrderQueryResultVO.DECODER);
	}
}
