/*
 * Builds a paged GET query over clients: pageNo and pageSize select the page, nameOrPhone and
 * consumeTimes filter it, and buildRequest appends each non-null field as its own lower-case query
 * parameter.
 */
package com.dianping.kmmhd.babel.request;

import android.net.Uri;

import com.dianping.dataservice.mapi.CacheType;
import com.dianping.dataservice.mapi.MapiRequest;
import com.dianping.dataservice.mapi.MapiRequestFactory;
import com.dianping.kmmhd.babel.models.ClientPageResponseVO;

final public class ClientPageRequest {
    /**
     * Defaults to DISABLED; assign another value before buildRequest to change how this request is
     * cached.
     */
    public CacheType cacheType = CacheType.DISABLED;

    public Integer pageNo;
    public Integer pageSize;
    public String nameOrPhone;
    public Integer consumeTimes;

    private final String url = "http://api.example/rest/saas/hd/client/page";

    public MapiRequest<ClientPageResponseVO> buildRequest() {
        Uri.Builder builder = Uri.parse(url).buildUpon();
        // Only non-null fields are sent, so pageNo=1 and pageSize=20 alone give
        // ...client/page?pageno=1&pagesize=20.
        if (pageNo != null) {
            builder.appendQueryParameter("pageno", pageNo.toString());
        }
        if (pageSize != null) {
            builder.appendQueryParameter("pagesize", pageSize.toString());
        }
        // Uri.Builder percent-encodes the text, so spaces or a leading + in a phone number arrive
        // escaped rather than altering the query.
        if (nameOrPhone != null) {
            builder.appendQueryParameter("nameorphone", nameOrPhone);
        }
        if (consumeTimes != null) {
            builder.appendQueryParameter("consumetimes", consumeTimes.toString());
        }
        return MapiRequestFactory.mapiGet(builder.build().toString(), cacheType, ClientPageResponseVO.ARCHIVE_CREATOR);
    }
}
