/*
 * Adjusts an incoming intent in place before it is used, then logs its data string; a null intent
 * is left alone and nothing is logged.
 */
package com.dianping.app;

import android.content.Intent;
import android.provider.Settings;

import com.dianping.util.TextUtils;
import com.dianping.util.UrlSchemeLog;

/**
 * 对intent进行纠正
 *
 */
public class IntentNormalizer {

    public static void normalize(Intent intent) {

        if (intent != null) {
            String scheme = intent.getScheme();
            if (!TextUtils.isEmpty((CharSequence) scheme) && scheme.equals("jla")) {
                // Intents with the "jla" scheme are pinned to this app's package.
                intent.setPackage(DPApplication.instance().getPackageName());
            }

            //for wifi setting
            String dataString = intent.getDataString();
            // Rewrites the wifi URL to the system wifi settings action, clearing data and package
            // so the system can resolve it.
            if (!TextUtils.isEmpty((CharSequence) dataString) && dataString.equals("setting://wifi")) {
                intent.setAction(Settings.ACTION_WIFI_SETTINGS);
                intent.setData(null);
                intent.setPackage(null);
            }

            UrlSchemeLog.logStart(dataString);
        }

    }
}
