/*
 * Carries an API error's code, message and request code; Gson fills the fields by the JSON names
 * in @SerializedName, and Serializable lets it travel in a Bundle or Intent.
 */
package com.meituan.android.yoda.retrofit;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

/**
 * 后台接口返回的错误
 */
public class Error implements Serializable {
    @SerializedName("code")
    public int code;
    @SerializedName("message")
    public String message;
    @SerializedName("requestCode")
    public String requestCode;

    @Override
    public String toString() {
        return "Error{" +
                "code=" + code +
                ", message=" + message +
                ", requestCode=" + requestCode +
                '}';
    }
}
