/*
 * Checks the server for a newer app version and remembers the answer. checkUpdate sends the device
 * and version details to an absolute URL. parseUpdateInfo turns a positive versionCode into an
 * UpdateInfo and stores it as JSON through SharedPrefsUtil. getCachedUpdate later reads that JSON
 * back and keeps it only if it is newer than the installed version. Nothing in this class clears
 * the stored entry; only a later positive response overwrites it.
 */
package com.dianping.kmmhd.base.update;

import android.app.Activity;
import android.os.Build;
import android.text.TextUtils;
import android.util.Log;

import com.dianping.archive.DPObject;
import com.dianping.dataservice.mapi.CacheType;
import com.dianping.dataservice.mapi.MapiRequest;
import com.dianping.dataservice.mapi.MapiResponse;
import com.dianping.kmmhd.base.KmmApplication;
import com.dianping.kmmhd.base.network.RequestManager;
import com.dianping.kmmhd.base.network.ResponseCallback;
import com.dianping.kmmhd.base.util.SharedPrefsUtil;
import com.dianping.update.model.UpdateInfo;
import com.google.gson.Gson;

import java.util.HashMap;
import java.util.Map;

public class UpdateChecker {
    /**
     * Sends app id 147, the device brand and AppConfig.getVersionCode() as versioncode, and uses the staging URL when
     * AppConfig.isDebug() is true. callback must not be null, because it is called without a check.
     */
    public void checkUpdate(Activity context, final UpdateCallback callback) {
        Map<String, String> dataMap = new HashMap<>();
        dataMap.put("appid", String.valueOf(147));
        dataMap.put("brand", Build.BRAND);
        dataMap.put("versioncode", String.valueOf(com.dianping.app.AppConfig.getVersionCode()));
        String url = "https://mapi.production.example/mapi/framework/checkupdate.bin";
        if (com.dianping.app.AppConfig.isDebug()) {
            url = "https://mapi.staging.example/mapi/framework/checkupdate.bin";
        }
        // requestAbsoluteUrl takes the full URL, unlike the relative rest paths the other managers
        // pass to requestWithParams.
        RequestManager.getInstance().requestAbsoluteUrl(context, url, dataMap, new ResponseCallback<MapiRequest, MapiResponse>() {
            @Override
            public void onSuccess(MapiRequest dataRequest, MapiResponse dataResponse) {
                // info is null whenever the response's versionCode is not positive, and that null
                // is still passed to onSuccess, so the callback has to read null as no update.
                UpdateInfo info = parseUpdateInfo(dataResponse);

                callback.onSuccess(info);
            }

            @Override
            public void onError(int errorCode, String message) {
                callback.onFailure(errorCode, message);
            }
        }, CacheType.DAILY);
    }

    /**
     * Reads versionCode first and fills the other fields only when it is above 0. A versionCode of
     * 0 returns null and leaves any earlier stored update in place.
     */
    private UpdateInfo parseUpdateInfo(MapiResponse response) {
        DPObject ob = (DPObject) response.result();
        UpdateInfo info = new UpdateInfo();
        info.versionCode = ob.getInt("versionCode");
        if (info.versionCode > 0) {
            info.versionName = ob.getString("versionName");
            info.huiduInvite = ob.getBoolean("huiduInvite");
            info.versionTitle = ob.getString("versionTitle");
            info.versionSuggestion = ob.getString("versionSuggestion");
            info.versionNote = ob.getString("versionNote");
            info.versionImg = ob.getString("versionImg");
            info.url = ob.getString("url");
            info.downloadFileSha1 = ob.getString("downloadFileSha1");
            info.updatePopButtonName = ob.getString("updatePopButtonName");
            info.updateDialogShowTime = ob.getInt("updateDialogShowTime");
            info.forceUpdate = ob.getBoolean("forceUpdate");
            info.forceUpdateDesc = ob.getString("forceUpdateDesc");
            info.expiredVersionCode = ob.getInt("expiredVersionCode");

            //存储下新版本info信息
            String infoStr = new Gson().toJson(info);
            // Stored under NEW_VERSION_INFO_KEY, the key getCachedUpdate reads, replacing any
            // earlier entry. It is written even when the version equals the installed one, and
            // getCachedUpdate filters that case out.
            SharedPrefsUtil.putString(KmmApplication.getInstance().getApplicationContext(), SharedPrefsUtil.NEW_VERSION_INFO_KEY, infoStr);
            return info;
        }
        return null;

    }

    /**
     * Returns the stored update only when its versionCode is above AppConfig.getVersionCode(), the same value sent as
     * versioncode. For example, stored 120 with AppConfig.getVersionCode() at 120 gives null, and 121 gives the update.
     */
    public static UpdateInfo getCachedUpdate() {
        //获取上次缓存的版本更新信息
        String newVersion = SharedPrefsUtil.getString(KmmApplication.getAppContext(), SharedPrefsUtil.NEW_VERSION_INFO_KEY);
        // No check has stored an update yet, or the stored text is empty.
        if (TextUtils.isEmpty(newVersion)) {
            return null;
        }
        // Parsed with the same Gson mapping that wrote it in parseUpdateInfo, so the fields
        // round-trip under their UpdateInfo names.
        UpdateInfo updateInfo = new Gson().fromJson(newVersion, UpdateInfo.class);
        if (updateInfo == null || updateInfo.versionCode <= (com.dianping.app.AppConfig.getVersionCode())) {
            return null;
        }
        return updateInfo;
    }


    public void logVersionDebug() {
        UpdateInfo info = null;
        if (info != null && "test".equals(info.appName)) {
            Log.d("", info.appName);
        }
    }

}
