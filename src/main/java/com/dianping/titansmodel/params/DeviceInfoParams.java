/*
 * readFromJson never fills deviceInfo, so both constructors give an object whose field is null.
 */
package com.dianping.titansmodel.params;

import com.dianping.titansmodel.TTDeviceInfo;

import org.json.JSONObject;

public final class DeviceInfoParams implements JsonModel {
    public TTDeviceInfo deviceInfo;

    /**
     * Empty body; the input is ignored.
     */
    @Override
    public void readFromJson(JSONObject jsonObject) {
    }

    public DeviceInfoParams() {
    }

    public DeviceInfoParams(JSONObject jsonObject) {
        readFromJson(jsonObject);
    }
}
