package com.dianping.kmmhd.babel.request;

import android.net.Uri;

import com.dianping.dataservice.mapi.CacheType;
import com.dianping.dataservice.mapi.MapiRequestFactory;
import com.dianping.dataservice.mapi.MapiRequest;
import com.dianping.kmmhd.babel.models.BaseResponseVO;

/**
 * Builds a parameterless GET to the test endpoint and decodes the reply into the base response
 * type.
 */
public final class TestRequest {

	private final String url = "http://api.example/rest/saas/hd/test";

	/**
	 * Defaults to no caching; read only inside buildRequest.
	 */
	public com.dianping.dataservice.mapi.CacheType cacheType = CacheType.DISABLED;

	public MapiRequest<BaseResponseVO> buildRequest() {
		Uri.Builder builder = Uri.parse(this.url).buildUpon();
		return MapiRequestFactory.mapiGet(builder.build().toString(), cacheType, BaseResponseVO.ARCHIVE_CREATOR);
	}
}
