/*
 * Plain data holder for one shop, filled from JSON by ShopInfoManager and read by ShopAdapter and
 * UserManager. Its fields are package-private and have only Java's defaults, so a field that is
 * never set reports 0, false or null.
 */
package com.dianping.kmmhd.base.login;

public class ShopInfo {

    int shopId;
    /**
     * UserManager.fillAccount writes this value into the merchant profile's shop id slot.
     */
    int status;

    String shopName;

    /**
     * Decides whether ShopAdapter shows the shared or the unshared icon and label.
     */
    boolean shared;

    /**
     * ShopAdapter joins these four address parts without separators to make the card's address
     * line.
     */
    String provinceName;
    String cityName;
    String districtName;
    String streetAddress;

    public int getShopId() {
        return shopId;
    }

    public void setShopId(int shopId) {
        this.shopId = shopId;
    }

    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public String getShopName() {
        return shopName;
    }

    public void setShopName(String shopName) {
        this.shopName = shopName;
    }

    public boolean isShared() {
        return shared;
    }

    public void setShared(boolean shared) {
        this.shared = shared;
    }

    public String getProvinceName() {
        return provinceName;
    }

    public void setProvinceName(String provinceName) {
        this.provinceName = provinceName;
    }

    public String getCityName() {
        return cityName;
    }

    public void setCityName(String cityName) {
        this.cityName = cityName;
    }

    public String getDistrictName() {
        return districtName;
    }

    public void setDistrictName(String districtName) {
        this.districtName = districtName;
    }

    public String getStreetAddress() {
        return streetAddress;
    }

    public void setStreetAddress(String streetAddress) {
        this.streetAddress = streetAddress;
    }
}
