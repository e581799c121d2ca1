/*
 * readFromJson reads nothing, so userInfo stays null after either constructor until other code
 * assigns it.
 */
package com.dianping.titansmodel.params;

import com.dianping.titansmodel.TTUserInfo;

import org.json.JSONObject;

public final class UserInfoParams implements JsonModel {
    public TTUserInfo userInfo;

    /**
     * Empty body; the input is ignored.
     */
    @Override
    public void readFromJson(JSONObject jsonObject) {
    }

    public UserInfoParams() {
    }

    public UserInfoParams(JSONObject jsonObject) {
        readFromJson(jsonObject);
    }
}
