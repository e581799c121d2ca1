package com.meituan.epassport.modules.password.model;

import com.google.gson.annotations.SerializedName;

/**
 * The masked phone bound to an account, as shown before a password SMS is sent.
 */
public class PhoneInfo {
    @SerializedName("mask_mobile")
    private String maskMobile;

    public String getMaskMobile() {
        return maskMobile;
    }
}
