/*
 * Gson-mapped location prompt: a hint text, a list of Item choices and a selection count read from
 * "selectcnt".
 */
package com.meituan.android.yoda.bean;

import android.support.annotation.Keep;

import com.google.gson.annotations.SerializedName;

import java.util.List;

@Keep
public class Geolocation {
    @SerializedName("hint")
    public String hint;
    @SerializedName("items")
    public List<Item> items;
    @SerializedName("selectcnt")
    public int selectcnt;
}
