/*
 * Delivers ShopListManager's result: the ordered shop list, or an error code and message.
 */
package com.dianping.kmmhd.base.shop;

import com.dianping.kmmhd.base.login.ShopInfo;

import java.util.List;

public interface ShopListCallback {
    void onSuccess(List<ShopInfo> shopList);
    void onFailure(int errorCode,String message);
}
