package com.dianping.kmmhd.base.update;

import android.app.Activity;
import android.os.Build;
import android.text.TextUtils;
import android.util.Log;

import com.dianping.archive.DPObject;
import com.dianping.dataservice.mapi.CacheType;
import com.dianping.dataservice.mapi.g;
import com.dianping.dataservice.mapi.h;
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
        dataMap.put("versioncode", String.valueOf(com.dianping.app.d.q()));
        String url = "https://mapi.production.example/mapi/framework/checkupdate.bin";
        if (com.dianping.app.d.r()) {
            url = "https://mapi.staging.example/mapi/framework/checkupdate.bin";
        }
        RequestManager.getInstance().requestAbsoluteUrl(context, url, dataMap, new ResponseCallback<g, h>() {
            @Override
            public void onSuccess(g dataRequest, h dataResponse) {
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

    private a_2 parseUpdateInfo(h response) {
        DPObject ob = (DPObject) response.l();
        a_2 info = new a_2();
        info.p = ob.f("versionCode");
        // A versionCode of zero or less means there is no update, so nothing is stored and null is
        // returned.
        if (info.p > 0) {
            info.o = ob.g("versionName");
            info.q = ob.e("huiduInvite");
            info.n = ob.g("versionTitle");
            info.m = ob.g("versionSuggestion");
            info.l = ob.g("versionNote");
            info.k = ob.g("versionImg");
            info.j = ob.g("url");
            info.i = ob.g("downloadFileSha1");
            info.h = ob.g("updatePopButtonName");
            info.g = ob.f("updateDialogShowTime");
            info.f = ob.e("forceUpdate");
            info.e = ob.g("forceUpdateDesc");
            info.d = ob.f("expiredVersionCode");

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
        if (updateInfo == null || updateInfo.p <= (com.dianping.app.d.q())) {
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
