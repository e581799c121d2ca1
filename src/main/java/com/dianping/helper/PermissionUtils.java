/*
 * Wraps runtime-permission checks and requests behind static calls that all use the application
 * context from DPApplication, so callers need no Activity. Check methods ask PermissionHelper
 * whether each permission is granted and combine several with AND. Request methods pass
 * PermissionHelper a request code, the permissions, a prompt array aligned with them by index, and
 * the caller's callback. Checks are synchronized on the class, so two checks never run at once;
 * requests are not synchronized. openAppSettings opens the app's system settings page.
 */
package com.dianping.helper;

import android.Manifest;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.support.v4.app.NotificationManagerCompat;

import com.dianping.app.DPApplication;
import com.dianping.util.PermissionHelper;

public class PermissionUtils {
    /*******
     * 相机权限
     *****/
    public synchronized static boolean isCameraGranted() {
        // Gives the same answer as hasCameraPermission; the class lock is taken twice, which Java
        // allows because the lock is re-entrant.
        return hasCameraPermission();
    }

    /**
     * 定位权限
     */
    public synchronized static boolean isGranted() {
        // Checks only ACCESS_FINE_LOCATION, so coarse location alone reads as not granted.
        return PermissionHelper.checkPermission(DPApplication.getContext(), Manifest.permission.ACCESS_FINE_LOCATION);
    }

    public static void requestCameraPermission(PermissionHelper.PermissionCallback callback) {
        // Delegates to requestCameraAccess, so it uses request code 423.
        requestCameraAccess(callback);
    }

    public synchronized static boolean hasCameraAndAudioPermission() {
        boolean cameraGranted = PermissionHelper.checkPermission(DPApplication.getContext(), Manifest.permission.CAMERA);
        boolean preAudioGranted = PermissionHelper.checkPermission(DPApplication.getContext(), Manifest.permission.RECORD_AUDIO);
        // Returns true only when both camera and RECORD_AUDIO are granted.
        return cameraGranted && preAudioGranted;
    }

    public static void requestCameraAndAudioPermission(PermissionHelper.PermissionCallback callback) {
        // Request code 425 is also used by requestCameraAndStoragePermission, so the code alone
        // does not tell these two requests apart. Here only the first prompt, about the camera,
        // has text and the other entry is empty.
        PermissionHelper.getInstance().requestPermissions(DPApplication.getContext(), 425,
                new String[]{Manifest.permission.RECORD_AUDIO, Manifest.permission.CAMERA},
                new String[]{"要允许相机权限", ""},
                callback);
    }

    /*******
     * 相机和存储权限
     *****/
    public synchronized static boolean hasCameraAndStoragePermission() {
        boolean cameraGranted = PermissionHelper.checkPermission(DPApplication.getContext(), Manifest.permission.CAMERA);
        boolean storageGranted = PermissionHelper.checkPermission(DPApplication.getContext(), Manifest.permission.WRITE_EXTERNAL_STORAGE);
        boolean readGranted = PermissionHelper.checkPermission(DPApplication.getContext(), Manifest.permission.READ_EXTERNAL_STORAGE);
        // Returns true only when camera, write storage and read storage are all granted.
        return cameraGranted && storageGranted && readGranted;
    }

    public static void requestCameraAndStoragePermission(PermissionHelper.PermissionCallback callback) {
        // Uses the shared code 425; the single prompt text sits first, next to
        // WRITE_EXTERNAL_STORAGE.
        PermissionHelper.getInstance().requestPermissions(DPApplication.getContext(), 425,
                new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.CAMERA},
                new String[]{"要允许存储和相机权限", "", ""},
                callback);
    }

    /********
     * 以下全是相机获取权限的代码
     ******/
    public synchronized static boolean hasCameraPermission() {
        return PermissionHelper.checkPermission(DPApplication.getContext(), Manifest.permission.CAMERA);
    }

    public static void requestCameraAccess(PermissionHelper.PermissionCallback callback) {
        // Request code 423 is used only by this method within this class.
        PermissionHelper.getInstance().requestPermissions(DPApplication.getContext(), 423,
                new String[]{Manifest.permission.CAMERA},
                new String[]{"要允许相机权限"},
                callback);
    }


    /********
     * 以下全是存储获取权限的代码
     ******/
    public synchronized static boolean hasStoragePermission() {
        // Checks write access only, while requestStoragePermission asks for both write and read.
        return PermissionHelper.checkPermission(DPApplication.getContext(), Manifest.permission.WRITE_EXTERNAL_STORAGE);
    }

    public static void requestStoragePermission(PermissionHelper.PermissionCallback callback) {
        // Request code 523 is unique to this method within this class.
        PermissionHelper.getInstance().requestPermissions(DPApplication.getContext(), 523,
                new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE},
                new String[]{"要允许存储权限", ""},
                callback);
    }

    /********
     * 以下全是日历获取权限的代码
     ******/
    public synchronized static boolean hasCalendarPermission() {
        return PermissionHelper.getInstance().checkPermission(DPApplication.getContext(), Manifest.permission.READ_CALENDAR) &&
                PermissionHelper.getInstance().checkPermission(DPApplication.getContext(), Manifest.permission.WRITE_CALENDAR);
    }

    public static void requestCalendarPermission(PermissionHelper.PermissionCallback callback) {
        // Request code 396 asks for read and write calendar access together, matching the two
        // checks in hasCalendarPermission.
        PermissionHelper.getInstance().requestPermissions(DPApplication.getContext(), 396,
                new String[]{Manifest.permission.READ_CALENDAR, Manifest.permission.WRITE_CALENDAR},
                new String[]{"要允许日历权限", ""},
                callback);
    }

    // 以下全是联系人获取权限的代码
    public synchronized static boolean hasContactsPermission() {
        return PermissionHelper.getInstance().checkPermission(DPApplication.getContext(), Manifest.permission.READ_CONTACTS);
    }

    public static void requestContactsPermission(PermissionHelper.PermissionCallback callback) {
        // Request code 2 is used only for contacts within this class.
        PermissionHelper.getInstance().requestPermissions(
                DPApplication.getContext(), 2,
                new String[]{Manifest.permission.READ_CONTACTS},
                new String[]{"要允许联系人权限"},
                callback
        );
    }

    public static boolean areNotificationsEnabled() {
        // Reports whether notifications are enabled for this app, through the support library's
        // compat wrapper.
        return NotificationManagerCompat.from(DPApplication.getContext()).areNotificationsEnabled();
    }

    /**
     * 打开应用详情设置页
     */
    public static void openAppSettings() {
        Intent localIntent = new Intent();
        // The platform requires this flag when an activity is started from a non-Activity context,
        // and the start below uses the application context.
        localIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        int sdkInt = Build.VERSION.SDK_INT;
        // API 9 and up open the app details settings screen for this package through a package:
        // URI. The two conditions together cover every SDK level, so exactly one branch fills in
        // the intent.
        if (sdkInt >= Build.VERSION_CODES.GINGERBREAD) {
            localIntent.setAction("android.settings.APPLICATION_DETAILS_SETTINGS");
            localIntent.setData(Uri.fromParts("package", DPApplication.getContext().getPackageName(), null));
        } else if (sdkInt <= Build.VERSION_CODES.FROYO) {
            localIntent.setAction(Intent.ACTION_VIEW);
            localIntent.setClassName("com.android.settings", "com.android.settings.InstalledAppDetails");
            localIntent.putExtra("com.android.settings.ApplicationPkgName", DPApplication.getContext().getPackageName());
        }
        DPApplication.getContext().startActivity(localIntent);
    }
}
