package com.meituan.epassport.modules.bindphone.model;

import com.google.gson.annotations.SerializedName;

/**
 * Phone binding of the signed-in account; bind_mobile 1 means a phone is already bound.
 */
public class BizInfoResult {
    @SerializedName("bind_mobile")
    private int bindMobile;
    private int intercode;
    private String phone;

    public int getBindMobile() {
        return bindMobile;
    }

    public int getIntercode() {
        return intercode;
    }

    public String getPhone() {
        return phone;
    }
}
