/*
 * Builds a paged GET query for a client's recharge log, with optional date-range, client and card
 * filters; buildRequest appends each non-null field in a fixed order as a lower-case parameter and
 * decodes the reply with the recharge-log model's creator.
 */
package com.dianping.kmmhd.babel.request;

import android.net.Uri;

import com.dianping.dataservice.mapi.CacheType;
import com.dianping.dataservice.mapi.MapiRequest;
import com.dianping.dataservice.mapi.MapiRequestFactory;
import com.dianping.kmmhd.babel.models.ClientRechargeLogResponseVO;

final public class ClientRechargeLogRequest {
    public CacheType cacheType = CacheType.DISABLED;

    public Integer pageNo;
    public Integer pageSize;
    /**
     * The date bounds are passed through as the Long's decimal string; no formatting or unit
     * conversion happens here.
     */
    public Long beginDate;
    public Long endDate;
    public Integer clientId;
    public Integer cardId;

    private final String url = "http://api.example/rest/saas/hd/clientcard/getrechargelog";

    public MapiRequest<ClientRechargeLogResponseVO> buildRequest() {
        Uri.Builder builder = Uri.parse(url).buildUpon();
        if (pageNo != null) {
            builder.appendQueryParameter("pageno", pageNo.toString());
        }
        if (pageSize != null) {
            builder.appendQueryParameter("pagesize", pageSize.toString());
        }
        // Each bound is sent independently: with only beginDate=100 set and no paging fields, the
        // URL ends in ?begindate=100.
        if (beginDate != null) {
            builder.appendQueryParameter("begindate", beginDate.toString());
        }
        if (endDate != null) {
            builder.appendQueryParameter("enddate", endDate.toString());
        }
        if (clientId != null) {
            builder.appendQueryParameter("clientid", clientId.toString());
        }
        if (cardId != null) {
            builder.appendQueryParameter("cardid", cardId.toString());
        }
        return MapiRequestFactory.mapiGet(builder.build().toString(), cacheType, ClientRechargeLogResponseVO.ARCHIVE_CREATOR);
    }
}
