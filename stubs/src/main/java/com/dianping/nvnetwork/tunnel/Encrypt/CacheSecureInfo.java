// Stand-in for NVNetwork's secure-session cache: one encoded string in the app's preferences, and the key it is encrypted with.
package com.dianping.nvnetwork.tunnel.Encrypt;

import android.content.Context;
import android.content.SharedPreferences;

public class CacheSecureInfo {

    private final SharedPreferences prefs;
    private final String secureKey;

    public CacheSecureInfo(Context context) {
        prefs = context.getSharedPreferences("nvnetwork_secure", Context.MODE_PRIVATE);
        secureKey = context.getPackageName();
    }

    public String getSecureKey() {
        return secureKey;
    }

    public String readSecureInfoFromCache() {
        return prefs.getString("secure_info", null);
    }

    public void writeSecureInfo2Cache(String info) {
        prefs.edit().putString("secure_info", info).apply();
    }

    public void removeSecureInfoFromCache() {
        prefs.edit().remove("secure_info").apply();
    }
}
