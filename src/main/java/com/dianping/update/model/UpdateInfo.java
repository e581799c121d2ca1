/*
 * Update description filled by Gson from JSON keys matching the field names. It drives both the
 * dialog choice (forceUpdate, huiduInvite, versionCode) and the dialog content (titles, notes,
 * image, button name, download url).
 */
package com.dianping.update.model;

import com.google.gson.annotations.SerializedName;

public class UpdateInfo {
    @SerializedName("appName")
    public String appName;
    @SerializedName("downloadFileSha1")
    public String downloadFileSha1;
    @SerializedName("expiredVersionCode")
    public int expiredVersionCode;
    @SerializedName("forceUpdate")
    public boolean forceUpdate;
    @SerializedName("forceUpdateDesc")
    public String forceUpdateDesc;
    public int installStatus;
    @SerializedName("huiduInvite")
    public boolean huiduInvite;
    @SerializedName("updatePopButtonName")
    public String updatePopButtonName;
    @SerializedName("updateDialogShowTime")
    public int updateDialogShowTime;
    public int updateType;
    @SerializedName("url")
    public String url;
    @SerializedName("versionCode")
    public int versionCode;
    @SerializedName("versionImg")
    public String versionImg;
    @SerializedName("versionName")
    public String versionName;
    @SerializedName("versionNote")
    public String versionNote;
    @SerializedName("versionSuggestion")
    public String versionSuggestion;
    @SerializedName("versionTitle")
    public String versionTitle;
}
