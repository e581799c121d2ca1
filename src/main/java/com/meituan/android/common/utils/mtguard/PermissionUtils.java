/*
 * Reports whether the app holds a permission, choosing the kind of check from the platform level
 * and the app's target level.
 */
package com.meituan.android.common.utils.mtguard;

import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Build;
import android.support.v4.content.PermissionChecker;

public class PermissionUtils {

    public static boolean hasPermission(String permission,Context context) {

        boolean granted = true;
        // From API 23 with a target of 23 or higher, the framework's runtime check is used. Below
        // either threshold, the support library's PermissionChecker decides.
        if (Build.VERSION.SDK_INT >= 23) {
            int targetSdkVersion = context.getApplicationContext().getApplicationInfo().targetSdkVersion;
            if(targetSdkVersion >= 23) {
                granted = (context.checkSelfPermission(permission) == PackageManager.PERMISSION_GRANTED);
            } else {
                granted =PermissionChecker.checkSelfPermission(context, permission) == PermissionChecker.PERMISSION_GRANTED;
            }
        } else {
            granted = PermissionChecker.checkSelfPermission(context, permission) == PermissionChecker.PERMISSION_GRANTED;
        }

        return granted;
    }
}
