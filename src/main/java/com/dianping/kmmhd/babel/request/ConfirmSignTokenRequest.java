/*
 * Builds a parameterless GET for the confirm-sign token, decoded by that token type's creator;
 * only cacheType varies between calls.
 */
package com.dianping.kmmhd.babel.request;

import android.net.Uri;

import com.dianping.dataservice.mapi.CacheType;
import com.dianping.dataservice.mapi.MapiRequestFactory;
import com.dianping.dataservice.mapi.MapiRequest;
import com.dianping.kmmhd.babel.models.SaadPadOrderSigntureVenusTokenVO;

public final class ConfirmSignTokenRequest {

	private final String url = "http://api.example/rest/saas/hd/order/confirmsign/gettoken";

	public com.dianping.dataservice.mapi.CacheType cacheType = CacheType.DISABLED;

	public MapiRequest<SaadPadOrderSigntureVenusTokenVO> buildRequest() {
		// With no parameters appended, the round trip through Uri.Builder returns the fixed URL
		// unchanged.
		Uri.Builder builder = Uri.parse(this.url).buildUpon();
		return MapiRequestFactory.mapiGet(builder.build().toString(), cacheType, SaadPadOrderSigntureVenusTokenVO.DPOBJECT_CREATOR);
	}
}
