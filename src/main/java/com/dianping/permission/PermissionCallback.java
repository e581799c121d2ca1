/*
 * Turns a raw permission-check result into one of two hooks: onGranted when no entry in
 * grantResults is denied, and onDenied otherwise. Subclasses override only the hooks they need,
 * since both default to doing nothing.
 */
package com.dianping.permission;

import android.content.pm.PackageManager;

import com.dianping.util.PermissionHelper;

/**
 * Permission Callback<br/>
 * 全部权限允许时调用 onGranted，否则调用 onDenied<br/>
 */
public abstract class PermissionCallback implements PermissionHelper.PermissionCallback {
    @Override
    public void onPermissionCheckCallback(int requestCode, String[] permissions, int[] grantResults) {
        // Null or empty arrays count as a denial.
        if (null == permissions
                || permissions.length == 0
                || null == grantResults
                || grantResults.length == 0) {
            onDenied();
            return;
        }
        for (int grantResult : grantResults) {
            // One denied entry is enough, and the loop stops at the first one.
            if (grantResult == PackageManager.PERMISSION_DENIED) {
                onDenied();
                return;
            }
        }
        onGranted();
    }

    /**
     * 用户选择允许调用此方法
     */
    public void onGranted() {

    }

    /**
     * 用户拒绝了一次权限申请将调用此方法 <br/>
     * 用户点击拒绝不再提示会调用此方法 <br/>
     * 用户系统里关闭了应用权限也会调用此方法 <br/>
     */
    public void onDenied() {

    }

}
