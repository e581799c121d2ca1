/*
 * Builds a parameterless GET for card query types, decoded with that response type's
 * ARCHIVE_CREATOR2; only cacheType can vary.
 */
package com.dianping.kmmhd.babel.request;

import android.net.Uri;

import com.dianping.dataservice.mapi.CacheType;
import com.dianping.dataservice.mapi.MapiRequestFactory;
import com.dianping.dataservice.mapi.MapiRequest;
import com.dianping.kmmhd.babel.models.PadGetQueryTypeResponseVO;

public final class QueryTypeRequest {

	private final String url = "http://api.example/rest/saas/hd/card/getquerytype";

	/**
	 * Caching stays off unless the caller assigns another CacheType before buildRequest.
	 */
	public com.dianping.dataservice.mapi.CacheType cacheType = CacheType.DISABLED;

	public MapiRequest<PadGetQueryTypeResponseVO> buildRequest() {
		Uri.Builder builder = Uri.parse(this.url).buildUpon();
		return MapiRequestFactory.mapiGet(builder.build().toString(), cacheType,
				PadGetQueryTypeResponseVO.ARCHIVE_CREATOR2);
	}
}
