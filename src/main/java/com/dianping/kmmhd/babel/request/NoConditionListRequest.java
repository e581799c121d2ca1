/*
 * Builds a GET for a membership card list with only a start offset as input, decoded with the card
 * response factory.
 */
package com.dianping.kmmhd.babel.request;

import android.net.Uri;

import com.dianping.dataservice.mapi.CacheType;
import com.dianping.dataservice.mapi.MapiRequestFactory;
import com.dianping.dataservice.mapi.MapiRequest;
import com.dianping.kmmhd.babel.models.PadMembershipCardResponseVO;

public final class NoConditionListRequest {

	private final String url = "http://api.example/rest/saas/hd/card/noconditionlist";

	/**
	 * 起始
	 */
	public Integer start;

	/**
	 * Defaults to no caching, so repeated calls with the same start fetch again.
	 */
	public com.dianping.dataservice.mapi.CacheType cacheType = CacheType.DISABLED;

	public MapiRequest<PadMembershipCardResponseVO> buildRequest() {
		Uri.Builder builder = Uri.parse(this.url).buildUpon();
		// For example start 20 gives "?start=20"; null leaves the parameter out of the URL.
		if (this.start != null) {
			builder.appendQueryParameter("start", start.toString());
		}
		return MapiRequestFactory.mapiGet(builder.build().toString(), cacheType, PadMembershipCardResponseVO.FACTORY);
	}
}
