/*
 * Builds a GET for one membership card's detail by cardId, sent as "cardID", and decodes the reply
 * with the card detail creator.
 */
package com.dianping.kmmhd.babel.request;

import android.net.Uri;

import com.dianping.dataservice.mapi.CacheType;
import com.dianping.dataservice.mapi.MapiRequestFactory;
import com.dianping.dataservice.mapi.MapiRequest;
import com.dianping.kmmhd.babel.models.PadQueryCardDetailVO;

public final class QueryCardDetailRequest {

	private final String url = "http://api.example/rest/saas/hd/card/querydetail";

	/**
	 * 会员卡id
	 */
	public Integer cardId;

	/**
	 * No caching by default; set before buildRequest to change it.
	 */
	public com.dianping.dataservice.mapi.CacheType cacheType = CacheType.DISABLED;

	public MapiRequest<PadQueryCardDetailVO> buildRequest() {
		Uri.Builder builder = Uri.parse(this.url).buildUpon();
		// For example cardId 5 gives "?cardID=5"; null omits the parameter.
		if (this.cardId != null) {
			builder.appendQueryParameter("cardID", cardId.toString());
		}
		return MapiRequestFactory.mapiGet(builder.build().toString(), cacheType, PadQueryCardDetailVO.DPO_CREATOR);
	}
}
