/*
 * Runs permission requests through one shared instance. requestPermissions first checks every
 * permission and records each result in a PermissionRequest. When all are granted, it notifies the
 * callback at once. Otherwise it stores the request in pending under its request code and starts
 * PermissionHandleActivity with that code. takeRequest hands out that stored request and forgets
 * it, so it can be taken only once.
 */
package com.dianping.util;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.support.v4.content.ContextCompat;
import android.util.SparseArray;

import com.dianping.permission.PermissionHandleActivity;
import com.dianping.permission.PermissionRequest;

/**
 * Checks permissions and asks for the missing ones through the transparent
 * PermissionHandleActivity, which shows each permission's rationale when the system asks for one.
 * The callback gets every permission of the request with its result.
 */
public class PermissionHelper {

    public interface PermissionCallback {
        void onPermissionCheckCallback(int requestCode, String[] permissions, int[] grantResults);
    }

    private static final PermissionHelper INSTANCE = new PermissionHelper();

    /**
     * Waiting requests keyed by request code, guarded by synchronizing on this array. A new
     * request with the same code replaces one still waiting.
     */
    private final SparseArray<PermissionRequest> pending = new SparseArray<PermissionRequest>();

    public static PermissionHelper getInstance() {
        return INSTANCE;
    }

    public static boolean checkPermission(Context context, String permission) {
        return ContextCompat.checkSelfPermission(context, permission) == PackageManager.PERMISSION_GRANTED;
    }

    public void requestPermissions(Context context, int requestCode, String[] permissions, String[] rationales,
                                   PermissionCallback callback) {
        PermissionRequest request = new PermissionRequest.Builder().withRequestCode(requestCode)
                .withPermissions(permissions).withResults(rationales).withCallback(callback).build();
        boolean allGranted = true;
        for (String permission : permissions) {
            boolean granted = checkPermission(context, permission);
            request.putPermissionResult(permission, granted ? PackageManager.PERMISSION_GRANTED : PackageManager.PERMISSION_DENIED);
            // allGranted stays true only if every check passes. An empty permissions array counts
            // as all granted and calls back at once.
            allGranted &= granted;
        }
        if (allGranted) {
            request.notifyCallback();
            return;
        }
        synchronized (pending) {
            // The request is stored before the activity starts, so a lookup by its code from there
            // can find it.
            pending.put(requestCode, request);
        }
        Intent intent = new Intent(context, PermissionHandleActivity.class);
        intent.putExtra(PermissionHandleActivity.EXTRA_REQUEST_CODE, requestCode);
        // Starting an activity from a context that isn't an Activity needs FLAG_ACTIVITY_NEW_TASK.
        if (!(context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(intent);
    }

    /**
     * The request waiting under this code, removed from the waiting ones.
     */
    public PermissionRequest takeRequest(int requestCode) {
        synchronized (pending) {
            PermissionRequest request = pending.get(requestCode);
            // Get and remove happen under one lock, so a second take for the same code, or an
            // unknown code, gives null.
            pending.remove(requestCode);
            return request;
        }
    }
}
