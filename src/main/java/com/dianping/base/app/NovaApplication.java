package com.dianping.base.app;

import android.content.Context;
import android.content.SharedPreferences;

import com.dianping.app.AppConfig;
import com.dianping.app.DPApplication;
import com.dianping.dataservice.mapi.MApiDebugService;
import com.dianping.nvnetwork.NVNetworkService;
import com.dianping.nvnetwork.NetworkEnv;

import java.util.HashMap;

/**
 * The app's Application base: on create it sets up the network and, in a debug build, restores
 * the debug domains saved in the "com.dianping.mapidebugagent" preferences.
 */
public abstract class NovaApplication extends DPApplication {

    public static final String DEBUG_PREFERENCES = "com.dianping.mapidebugagent";

    public static NovaApplication instance() {
        return (NovaApplication) DPApplication.instance();
    }

    @Override
    public void onCreate() {
        super.onCreate();
        initNetwork();
        if (AppConfig.isDebug()) {
            loadDebugDomains((MApiDebugService) getService("mapi_debug"),
                    getSharedPreferences(DEBUG_PREFERENCES, Context.MODE_PRIVATE));
        }
    }

    /**
     * Sets up the network layer for this app.
     */
    public void initNetwork() {
        NetworkEnv.init(this, 0, 0, AppConfig.getVersionName(), null);
    }

    /**
     * Puts the saved debug domains back into the mapi debug service.
     */
    public void loadDebugDomains(MApiDebugService debugService, SharedPreferences prefs) {
        debugService.setMapiDomain(prefs.getString("setMapiDomain", null));
    }

    /**
     * Headers every network request of the app carries (such as its user agent). The app id is the
     * one the network was set up with.
     */
    public void setNetworkDefaults(String appId, HashMap<String, String> headers) {
        NVNetworkService.setDefaultHeaders(headers);
    }
}
