// Stand-in for the MTGuard root and malware detection library.
package com.meituan.android.common.rootdetection;

import android.os.Build;

import java.io.File;

public class RootDetectionProcessor {

    private static final String[] SU_PATHS = {"/system/bin/su", "/system/xbin/su", "/sbin/su", "/su/bin/su"};

    /**
     * True when an su binary is present or the build is signed with test keys.
     */
    public static boolean getIsRoot() {
        for (String path : SU_PATHS) {
            if (new File(path).exists()) {
                return true;
            }
        }
        return Build.TAGS != null && Build.TAGS.contains("test-keys");
    }

    /**
     * True when a hooking framework is loaded or installed.
     */
    public static boolean getHasMalWare() {
        try {
            Class.forName("de.robv.android.xposed.XposedBridge");
            return true;
        } catch (ClassNotFoundException e) {
            return new File("/system/framework/XposedBridge.jar").exists();
        }
    }
}
