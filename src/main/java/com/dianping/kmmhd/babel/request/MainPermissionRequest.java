/*
 * Builds a parameterless GET for main permissions; each buildRequest call makes a new request from
 * the current cacheType and decodes into the main permission response.
 */
package com.dianping.kmmhd.babel.request;

import android.net.Uri;

import com.dianping.dataservice.mapi.CacheType;
import com.dianping.dataservice.mapi.MapiRequestFactory;
import com.dianping.dataservice.mapi.MapiRequest;
import com.dianping.kmmhd.babel.models.GetMainPermissionResponseVO;

public final class MainPermissionRequest {

	private final String url = "http://api.example/rest/saas/hd/permission/getmainpermission";

	/**
	 * Caching stays off unless the caller assigns another CacheType first.
	 */
	public com.dianping.dataservice.mapi.CacheType cacheType = CacheType.DISABLED;

	public MapiRequest<GetMainPermissionResponseVO> buildRequest() {
		Uri.Builder builder = Uri.parse(this.url).buildUpon();
		return MapiRequestFactory.mapiGet(builder.build().toString(), cacheType, GetMainPermissionResponseVO.archiveCreator);
	}
}
