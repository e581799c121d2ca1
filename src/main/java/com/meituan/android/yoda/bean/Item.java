/*
 * Gson-mapped pair of a geohash string and its readable location description, one entry of
 * Geolocation.items.
 */
package com.meituan.android.yoda.bean;

import android.support.annotation.Keep;

import com.google.gson.annotations.SerializedName;

@Keep
public class Item {
    @SerializedName("geohash")
    public String geohash;
    @SerializedName("locationDesc")
    public String locationDesc;
}
