package com.meituan.android.mtnb.system;

import android.content.pm.PackageManager;

final class PermissionUtils {

    /**
     * True when every requested permission was granted; an empty result means the request was
     * cancelled.
     */
    static boolean verifyPermissions(int[] grantResults) {
        if (grantResults == null || grantResults.length == 0) {
            return false;
        }
        for (int result : grantResults) {
            if (result != PackageManager.PERMISSION_GRANTED) {
                return false;
            }
        }
        return true;
    }
}
