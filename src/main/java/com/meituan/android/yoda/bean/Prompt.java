/*
 * Gson-mapped prompt data: a string-to-string channel map, a mobile string and a nested
 * Geolocation, each read from the JSON key of the same name.
 */
package com.meituan.android.yoda.bean;

import android.support.annotation.Keep;

import com.google.gson.annotations.SerializedName;

import java.util.Map;

@Keep
public class Prompt {
    @SerializedName("channel")
    public Map<String, String> channel;
    @SerializedName("mobile")
    public String mobile;
    @SerializedName("geolocation")
    public Geolocation geolocation;
}
