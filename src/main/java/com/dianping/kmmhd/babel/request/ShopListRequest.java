package com.dianping.kmmhd.babel.request;

import android.net.Uri;

import com.dianping.dataservice.mapi.CacheType;
import com.dianping.dataservice.mapi.b;
import com.dianping.dataservice.mapi.g;
import com.dianping.kmmhd.babel.models.GetUserAccountShopListResponseVO;

public final class ShopListRequest {

	private final String url = "http://api.example/rest/saas/hd/useraccount/getshoplist";

	public com.dianping.dataservice.mapi.CacheType cacheType = CacheType.DISABLED;

	public g<GetUserAccountShopListResponseVO> buildRequest() {
		// No parameters are added. Only the fixed URL and cacheType, DISABLED unless changed,
		// shape the request.
		Uri.Builder builder = Uri.parse(this.url).buildUpon();
		return b.c(builder.build().toString(), cacheType,
				GetUserAccountShopListResponseVO.archiveCreator);
	}
}
