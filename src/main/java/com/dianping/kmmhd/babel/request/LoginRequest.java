package com.dianping.kmmhd.babel.request;

import android.net.Uri;

import com.dianping.dataservice.mapi.CacheType;
import com.dianping.dataservice.mapi.b;
import com.dianping.dataservice.mapi.g;
import com.dianping.kmmhd.babel.models.GetUserAccountInfoResponseVO;

public final class LoginRequest {

	private final String url = "http://api.example/rest/saas/hd/useraccount/login";

	public com.dianping.dataservice.mapi.CacheType cacheType = CacheType.DISABLED;

	/**
	 * The request carries no query parameters. Only the fixed URL and cacheType shape it.
	 */
	public g<GetUserAccountInfoResponseVO> buildRequest() {
		Uri.Builder builder = Uri.parse(this.url).buildUpon();
		return b.c(builder.build().toString(), cacheType,
				GetUserAccountInfoResponseVO.archiveCreator);
	}
}
