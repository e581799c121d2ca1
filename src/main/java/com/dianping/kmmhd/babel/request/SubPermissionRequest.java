/*
 * Builds a GET for the sub permissions of one menu, sending menuId under "menuid" and decoding the
 * reply into a sub permission response.
 */
package com.dianping.kmmhd.babel.request;

import android.net.Uri;

import com.dianping.dataservice.mapi.CacheType;
import com.dianping.dataservice.mapi.MapiRequestFactory;
import com.dianping.dataservice.mapi.MapiRequest;
import com.dianping.kmmhd.babel.models.GetSubPermissionResponseVO;

public final class SubPermissionRequest {

	private final String url = "http://api.example/rest/saas/hd/permission/getsubpermission";

	/**
	 * 菜单编号
	 */
	public String menuId;

	/**
	 * No caching by default; change it before building the request.
	 */
	public com.dianping.dataservice.mapi.CacheType cacheType = CacheType.DISABLED;

	public MapiRequest<GetSubPermissionResponseVO> buildRequest() {
		Uri.Builder builder = Uri.parse(this.url).buildUpon();
		// menuId is already a String, so it is passed as is and percent-encoded by the builder;
		// null omits it.
		if (this.menuId != null) {
			builder.appendQueryParameter("menuid", menuId);
		}
		return MapiRequestFactory.mapiGet(builder.build().toString(), cacheType, GetSubPermissionResponseVO.archiveCreator);
	}
}
