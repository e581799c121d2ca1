package com.dianping.kmmhd.lib.push;

import com.dianping.app.AppConfig;
import com.dianping.base.push.pushservice.PushConfig;
import com.dianping.kmmhd.lib.R;
import com.dianping.util.DeviceInfo;

public class PushNotificationConfig extends PushConfig{
    @Override
    public boolean isDebug() {
        return AppConfig.isDebug();
    }

    @Override
    public String getDeviceId() {
        return DeviceInfo.getDeviceId();
    }

    @Override
    public String getClientId() {
        return AppConfig.getUuid();
    }

    @Override
    public String getAppName() {
        return "店铺助手";
    }

    @Override
    public String getDefaultUrl() {
        return "dpmer://home";
    }

    @Override
    public int getLargeIcon() {
        return R.drawable.push_notification_logo;
    }

    @Override
    public int getSmallIcon() {
        return R.drawable.push_notification_small_icon;
    }

    @Override
    public int getWhiteIcon() {
        return R.drawable.push_notification_white_icon;
    }

    @Override
    public int getNotificationColor() {
        // Returns the color resource id, not a resolved color value.
        return R.color.light_red;
    }
}
