/*
 * Supplies the web container's host configuration by reading values from the application
 * singleton, its account service and city config, device info and the statistics library at each
 * call, with nothing cached in the class. Shop and city values fall back to an empty string when
 * their backing object is null, and two getters simply reuse others.
 */
package com.dianping.base.web.bridge;

import com.dianping.app.AppConfig;
import com.dianping.app.DPApplication;
import com.dianping.archive.DPObject;
import com.dianping.util.DeviceInfo;
import com.meituan.android.common.statistics.Statistics;
import com.sankuai.meituan.android.knb.Knb;

import java.util.Locale;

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
        DPObject shop = DPApplication.instance().accountService().getProfile();
        // A null profile yields an empty string rather than a number; otherwise the id is the int
        // stored under the key "iD".
        return shop == null ? "" : String.valueOf(shop.getInt("iD"));
    }

    @Override
    public String getShopName() {
        DPObject shop = DPApplication.instance().accountService().getProfile();
        // Same null fallback as getShopId; the name is read under the key "name".
        return shop == null ? "" : shop.getString("name");
    }

    @Override
    public String getLatitude() {
        DPObject cityInfo = DPApplication.instance().cityConfig().city().toDPObject();
        // Coordinates come from the city config's current city record, not from a device fix; only
        // a null record from toDPObject falls back to an empty string.
        return cityInfo == null ? "" : String.valueOf(cityInfo.getDouble("Lat"));
    }

    @Override
    public String getLongitude() {
        DPObject cityInfo = DPApplication.instance().cityConfig().city().toDPObject();
        return cityInfo == null ? "" : String.valueOf(cityInfo.getDouble("Lng"));
    }

    @Override
    public String getUserId() {
        // Unlike the shop getters, there is no empty-string fallback here: the account id is
        // stringified as it is.
        return String.valueOf(DPApplication.instance().accountService().getAccountId());
    }

    @Override
    public String getUnionId() {
        return Statistics.getUnionId();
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

    @Override
    public String getLocale() {
        return Locale.getDefault().toString();
    }

    @Override
    public String getAppVersion() {
        return AppConfig.getVersionName();
    }

    @Override
    public String getChannel() {
        return AppConfig.channel();
    }

    @Override
    public String getUserToken() {
        // Returns the same value as getToken.
        return getToken();
    }

    @Override
    public String getUuid() {
        // Returns the same value as getDeviceId.
        return getDeviceId();
    }
}
