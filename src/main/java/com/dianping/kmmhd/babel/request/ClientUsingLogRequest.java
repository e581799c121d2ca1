/*
 * Builds a paged GET query for a client's usage log, optionally bounded by begin and end dates; it
 * mirrors the recharge-log query without the card filter and decodes with the usage-log model's
 * ARCHIVE_DECODER.
 */
package com.dianping.kmmhd.babel.request;

import android.net.Uri;

import com.dianping.dataservice.mapi.CacheType;
import com.dianping.dataservice.mapi.MapiRequest;
import com.dianping.dataservice.mapi.MapiRequestFactory;
import com.dianping.kmmhd.babel.models.ClientUsingLogResponseVO;

final public class ClientUsingLogRequest {
    public CacheType cacheType = CacheType.DISABLED;

    public Integer pageNo;
    public Integer pageSize;
    /**
     * The date bounds are sent as the raw decimal form of the Long, with no formatting or
     * conversion here.
     */
    public Long beginDate;
    public Long endDate;
    public Integer clientId;

    private final String url = "http://api.example/rest/saas/hd/clientcard/getusinglog";

    public MapiRequest<ClientUsingLogResponseVO> buildRequest() {
        Uri.Builder builder = Uri.parse(url).buildUpon();
        // Parameters appear in the order they are checked, so pageNo=2 and clientId=7 alone give
        // ?pageno=2&clientid=7.
        if (pageNo != null) {
            builder.appendQueryParameter("pageno", pageNo.toString());
        }
        if (pageSize != null) {
            builder.appendQueryParameter("pagesize", pageSize.toString());
        }
        if (beginDate != null) {
            builder.appendQueryParameter("begindate", beginDate.toString());
        }
        if (endDate != null) {
            builder.appendQueryParameter("enddate", endDate.toString());
        }
        if (clientId != null) {
            builder.appendQueryParameter("clientid", clientId.toString());
        }
        return MapiRequestFactory.mapiGet(builder.build().toString(), cacheType, ClientUsingLogResponseVO.ARCHIVE_DECODER);
    }
}
