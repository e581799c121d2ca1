/*
 * Gson-mapped, Serializable backend response carrying an int status, a free-form data map and an
 * Error object.
 */
package com.meituan.android.yoda.bean;

import android.support.annotation.Keep;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.Map;

/**
 * 后台接口返回的结果
 */
@Keep
public class YodaResult implements Serializable {
    @SerializedName("status")
    public int status;
    @SerializedName("data")
    public Map<String, Object> data;
    @SerializedName("error")
    public com.meituan.android.yoda.retrofit.Error error;

    /**
     * String concatenation prints a null data map or error as "null", so this never throws on
     * missing fields.
     */
    @Override
    public String toString() {
        return "YodaResult{" +
                "status=" + status +
                ", data=" + data +
                ", error=" + error +
                '}';
    }
}
