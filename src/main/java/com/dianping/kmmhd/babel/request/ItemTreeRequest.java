/*
 * Builds a GET for the item type tree, optionally filtered by queryType, and decodes the reply
 * with the tree response type's array factory.
 */
package com.dianping.kmmhd.babel.request;

import android.net.Uri;

import com.dianping.dataservice.mapi.CacheType;
import com.dianping.dataservice.mapi.MapiRequestFactory;
import com.dianping.dataservice.mapi.MapiRequest;
import com.dianping.kmmhd.babel.models.PadItemTreeResponseVO;

public final class ItemTreeRequest {

	private final String url = "http://api.example/rest/saas/hd/itemtype/querytree";

	public Integer queryType;

	public com.dianping.dataservice.mapi.CacheType cacheType = CacheType.DISABLED;

	public MapiRequest<PadItemTreeResponseVO> buildRequest() {
		Uri.Builder builder = Uri.parse(this.url).buildUpon();
		// The wire name keeps camel case, e.g. queryType 2 gives "?queryType=2"; null omits it and
		// sends the bare URL.
		if (this.queryType != null) {
			builder.appendQueryParameter("queryType", queryType.toString());
		}
		return MapiRequestFactory.mapiGet(builder.build().toString(), cacheType, PadItemTreeResponseVO.ARRAY_FACTORY);
	}
}
