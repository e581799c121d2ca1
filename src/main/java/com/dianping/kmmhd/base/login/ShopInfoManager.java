/*
 * Keeps the current shop and the shop list, each cached in memory and saved as JSON in shared
 * preferences. Getters read from preferences only while their cache is null, and setters replace
 * the cache and write it through at once. Setting the current shop also rebuilds the merchant
 * account profile through UserManager.fillAccount, so the profile's shop id follows the selection.
 */
package com.dianping.kmmhd.base.login;

import com.dianping.kmmhd.base.KmmApplication;
import com.dianping.kmmhd.base.util.AppLog;
import com.dianping.kmmhd.base.util.GsonUtil;
import com.dianping.kmmhd.base.util.MoneyUtils;
import com.dianping.kmmhd.base.util.SharedPrefsUtil;
import com.google.gson.reflect.TypeToken;

import java.util.List;

public class ShopInfoManager {
    private ShopInfo currentShop;
    private List<ShopInfo> shopList = null;

    public boolean hasShopInfo() {
        return getShopInfo() != null;
    }

    public ShopInfo getShopInfo() {
        // While nothing is stored, currentShop stays null, so every call reads preferences and
        // logs again.
        if (currentShop == null) {
            String shopInfoJson = SharedPrefsUtil.getString(KmmApplication.getInstance2(), SharedPrefsUtil.CURRENT_SHOP_INFO_KEY);
            if(!MoneyUtils.isEmpty(shopInfoJson)){
                currentShop = GsonUtil.getInstance().fromJson(shopInfoJson, ShopInfo.class);
            }
            AppLog.warn("root_login", "getshopInfo-->" + shopInfoJson);
        }
        return currentShop;
    }

    public void setShopInfo(ShopInfo currentShop) {
        this.currentShop = currentShop;
        String shopInfo = GsonUtil.getInstance().toJson(this.currentShop);
        AppLog.warn("root_login", "saveShopInfo-->" + shopInfo);
        SharedPrefsUtil.putString(KmmApplication.getInstance2(), SharedPrefsUtil.CURRENT_SHOP_INFO_KEY, shopInfo);
        // Runs after the cache is set, so the getShopInfo inside fillAccount sees the new shop.
        UserManager.getInstance().fillAccount();
    }

    /**
     * The instance is created once, when getInstance first loads this holder class.
     */
    private static class SingletonHolder {
        private static final ShopInfoManager INSTANCE = new ShopInfoManager();
    }

    public static ShopInfoManager getInstance() {
        return ShopInfoManager.SingletonHolder.INSTANCE;
    }




    public List<ShopInfo> getShopList() {
        if (shopList == null) {
            String shopListJson = SharedPrefsUtil.getString(KmmApplication.getInstance(), SharedPrefsUtil.SHOP_LIST_KEY);
            // Nothing checks for empty input here; if deserializing gives null, shopList stays
            // null and the next call reads preferences again.
            shopList = GsonUtil.getInstance().fromJson(shopListJson, new TypeToken<List<ShopInfo>>() {
            });
        }
        return shopList;
    }

    public void setShopList(List<ShopInfo> shopList) {
        this.shopList = shopList;
        String shopListJson = GsonUtil.getInstance().toJson(this.shopList);
        SharedPrefsUtil.putString(KmmApplication.getInstance(), SharedPrefsUtil.SHOP_LIST_KEY, shopListJson);
    }
}
