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
import com.dianping.update.model.a_2;
import com.google.gson.Gson;

import java.util.HashMap;
import java.util.Map;

public class UpdateChecker {
    /**
     * Sends app id 147, the device brand and d.q() as versioncode, and uses the staging URL when
     * d.r() is true. callback must not be null, because it is called without a check.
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
        RequestManager.getInstance().requestAbsoluteUrl(context, url, dataMap, new ResponseCallback<MapiRequest, MapiResponse>() {
            @Override
            public void onSuccess(MapiRequest dataRequest, MapiResponse dataResponse) {
                // info is null when no positive versionCode came back, and it is passed on as is.
                a_2 info = parseUpdateInfo(dataResponse);

                callback.onSuccess(info);
            }

            @Override
            public void onError(int errorCode, String message) {
                callback.onFailure(errorCode, message);
            }
        }, CacheType.DAILY);
    }

    private a_2 parseUpdateInfo(MapiResponse response) {
        DPObject ob = (DPObject) response.result();
        a_2 info = new a_2();
        info.p = ob.getInt("versionCode");
        // A versionCode of zero or less means there is no update, so nothing is stored and null is
        // returned.
        if (info.p > 0) {
            info.o = ob.getString("versionName");
            info.q = ob.getBoolean("huiduInvite");
            info.n = ob.getString("versionTitle");
            info.m = ob.getString("versionSuggestion");
            info.l = ob.getString("versionNote");
            info.k = ob.getString("versionImg");
            info.j = ob.getString("url");
            info.i = ob.getString("downloadFileSha1");
            info.h = ob.getString("updatePopButtonName");
            info.g = ob.getInt("updateDialogShowTime");
            info.f = ob.getBoolean("forceUpdate");
            info.e = ob.getString("forceUpdateDesc");
            info.d = ob.getInt("expiredVersionCode");

            //存储下新版本info信息
            String infoStr = new Gson().toJson(info);
            // Stored so getCachedUpdate() can return this update later without a request.
            SharedPrefsUtil.putString(KmmApplication.getInstance().getApplicationContext(), SharedPrefsUtil.NEW_VERSION_INFO_KEY, infoStr);
            return info;
        }
        return null;

    }

    /**
     * Returns the stored update only when its versionCode is above d.q(), the same value sent as
     * versioncode. For example, stored 120 with d.q() at 120 gives null, and 121 gives the update.
     */
    public static a_2 getCachedUpdate() {
        //获取上次缓存的版本更新信息
        String newVersion = SharedPrefsUtil.getString(KmmApplication.getAppContext(), SharedPrefsUtil.NEW_VERSION_INFO_KEY);
        if (TextUtils.isEmpty(newVersion)) {
            return null;
        }
        a_2 updateInfo = new Gson().fromJson(newVersion, a_2.class);
        if (updateInfo == null || updateInfo.p <= (com.dianping.app.AppConfig.getVersionCode())) {
            return null;
        }
        return updateInfo;
    }


    public void logVersionDebug() {
        a_2 info = null;
        if (info.c.equals("test")) {
            Log.d("", info.c);
        }
    }

}
