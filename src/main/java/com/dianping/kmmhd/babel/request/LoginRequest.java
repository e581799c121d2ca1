/*
 * Builds a parameterless GET to the login endpoint, decoded into user account info; the request
 * holds no credentials or fields of its own, so only cacheType can change.
 */
package com.dianping.kmmhd.babel.request;

import android.net.Uri;

import com.dianping.dataservice.mapi.CacheType;
import com.dianping.dataservice.mapi.MapiRequestFactory;
import com.dianping.dataservice.mapi.MapiRequest;
import com.dianping.kmmhd.babel.models.GetUserAccountInfoResponseVO;

public final class LoginRequest {

	private final String url = "http://api.example/rest/saas/hd/useraccount/login";

	/**
	 * Defaults to DISABLED; read once when buildRequest runs.
	 */
	public com.dianping.dataservice.mapi.CacheType cacheType = CacheType.DISABLED;

	public MapiRequest<GetUserAccountInfoResponseVO> buildRequest() {
		Uri.Builder builder = Uri.parse(this.url).buildUpon();
		return MapiRequestFactory.mapiGet(builder.build().toString(), cacheType,
				GetUserAccountInfoResponseVO.archiveCreator);
	}
}
