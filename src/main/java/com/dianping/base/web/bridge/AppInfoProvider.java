package com.dianping.base.web.bridge;

import com.dianping.app.DPApplication;
import com.dianping.app.StatisticsManager;
import com.dianping.archive.DPObject;
import com.dianping.util.DeviceInfo;
import com.sankuai.meituan.android.knb.Knb;

/**
 * Host values handed to Knb. When shop or city data is missing, the shop and location getters
 * return "" instead of null.
 */
public class AppInfoProvider implements Knb.HostConfig {
    @Override
    public String getToken() {
        return DPApplication.instance().accountService().getToken();
    }

    @Override
    public String getCityId() {
        return String.valueOf(DPApplication.instance().cityId());
    }

    @Override
    public String getDeviceId() {
        return com.dianping.app.AppConfig.deviceId();
    }

    @Override
    public String getShopId() {
        DPObject shop = DPApplication.instance().dataService().shop();
        // With no shop loaded the id is "", not "0".
        return shop == null ? "" : String.valueOf(shop.getInt("iD"));
    }

    @Override
    public String getShopName() {
        DPObject shop = DPApplication.instance().dataService().shop();
        return shop == null ? "" : shop.getString("name");
    }

    @Override
    public String getLatitude() {
        DPObject cityInfo = DPApplication.instance().dataService().cityInfo();
        // Latitude and longitude come from the current city's info, not from the device's
        // position.
        return cityInfo == null ? "" : String.valueOf(cityInfo.getDouble("Lat"));
    }

    @Override
    public String getLongitude() {
        DPObject cityInfo = DPApplication.instance().dataService().cityInfo();
        return cityInfo == null ? "" : String.valueOf(cityInfo.getDouble("Lng"));
    }

    @Override
    public String getUserId() {
        // String.valueOf never yields null, so this always returns a string.
        return String.valueOf(DPApplication.instance().accountService().getAccountId());
    }

    @Override
    public String getUnionId() {
        return StatisticsManager.instance().unionId();
    }

    @Override
    public String getImei() {
        return DeviceInfo.imei("");
    }

    @Override
    public String getSerialNumber() {
        return DeviceInfo.serialNumber();
    }

    @Override
    public String getAppName() {
        return "dpmer";
    }

    @Override
    public String getExtraInfo() {
        return "";
    }
}
