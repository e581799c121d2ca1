/*
 * Builds a GET that pre-queries an order from a chosen membership card, a shop and two SKU id
 * sets, adding each non-null field as a query parameter in this order and decoding the reply with
 * the prequery result decoder.
 */
package com.dianping.kmmhd.babel.request;

import android.net.Uri;

import com.dianping.dataservice.mapi.CacheType;
import com.dianping.dataservice.mapi.MapiRequestFactory;
import com.dianping.dataservice.mapi.MapiRequest;
import com.dianping.kmmhd.babel.models.SaasPadOrderPrequeryResultVO;

public final class PrequeryOrderRequest {

	private final String url = "http://api.example/rest/saas/hd/order/prequery";

	/**
	 * 选中的会员卡编号
	 */
	public Integer membershipNo;

	/**
	 * shopID
	 */
	public Integer shopId;

	/**
	 * 服务skuID集合
	 */
	public String servicesSkuIds;

	/**
	 * 商品skuID集合
	 */
	public String goodsSkuIds;

	public com.dianping.dataservice.mapi.CacheType cacheType = CacheType.DISABLED;

	public MapiRequest<SaasPadOrderPrequeryResultVO> buildRequest() {
		Uri.Builder builder = Uri.parse(this.url).buildUpon();
		// Wire names use upper-case suffixes ("membershipNO", "shopID", "servicesSkuIDs",
		// "goodsSkuIDs") that differ from the field names, so match them exactly when changing
		// this.
		if (this.membershipNo != null) {
			builder.appendQueryParameter("membershipNO", membershipNo.toString());
		}
		if (this.shopId != null) {
			builder.appendQueryParameter("shopID", shopId.toString());
		}
		// Each SKU set is one pre-joined string whose format the caller decides; the builder
		// percent-encodes any reserved separator characters in it.
		if (this.servicesSkuIds != null) {
			builder.appendQueryParameter("servicesSkuIDs", servicesSkuIds);
		}
		if (this.goodsSkuIds != null) {
			builder.appendQueryParameter("goodsSkuIDs", goodsSkuIds);
		}
		return MapiRequestFactory.mapiGet(builder.build().toString(), cacheType, SaasPadOrderPrequeryResultVO.DECODER);
	}
}
