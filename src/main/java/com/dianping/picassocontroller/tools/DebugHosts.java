package com.dianping.picassocontroller.tools;

import android.os.Build;

/**
 * Debug hosts list.
 */
public class DebugHosts {

    public static final String ANDROID_EMULATOR_HOST = "10.0.2.2";
    public static final String GENYMOTION_HOST = "10.0.3.2";
    public static final String PLAYGROUND_NAME = "picasso_playground";
    public static final String DEBUG_ACTION = "com.dianping.picasso_DEBUG";
    public static final String DEBUG_TOKEN_KEY = "debug_token";
    public static final String DEBUG_DOMAIN_KEY = "debug_domain";

    private static boolean isVirtualBox() {
        return Build.FINGERPRINT.contains("vbox");
    }

    private static boolean isGenericEmulator() {
        return Build.FINGERPRINT.contains("generic");
    }

    public static String getEmulatorHost() {
        String ret = null;

        // "vbox" is tested first, so a fingerprint containing both markers yields the Genymotion
        // address.
        if (isVirtualBox()) {
            ret = GENYMOTION_HOST;
        } else if (isGenericEmulator()) {
            ret = ANDROID_EMULATOR_HOST;
        }

        // Null when neither marker is present, such as on a physical device.
        return ret;
    }
}
