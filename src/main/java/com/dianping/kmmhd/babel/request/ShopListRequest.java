/*
 * Builds a parameterless GET for the account's shop list, decoded into a shop list response; no
 * field except cacheType affects the request.
 */
package com.dianping.kmmhd.babel.request;

import android.net.Uri;

import com.dianping.dataservice.mapi.CacheType;
import com.dianping.dataservice.mapi.MapiRequestFactory;
import com.dianping.dataservice.mapi.MapiRequest;
import com.dianping.kmmhd.babel.models.GetUserAccountShopListResponseVO;

public final class ShopListRequest {

	private final String url = "http://api.example/rest/saas/hd/useraccount/getshoplist";

	/**
	 * Defaults to DISABLED, read once per buildRequest call.
	 */
	public com.dianping.dataservice.mapi.CacheType cacheType = CacheType.DISABLED;

	public MapiRequest<GetUserAccountShopListResponseVO> buildRequest() {
		Uri.Builder builder = Uri.parse(this.url).buildUpon();
		return MapiRequestFactory.mapiGet(builder.build().toString(), cacheType,
				GetUserAccountShopListResponseVO.archiveCreator);
	}
}
