/*
 * Holds one permission request: its callback, request code, permission names, a results array, and
 * a map from each distinct name to its result. The map starts with every name marked denied.
 * putPermissionResult updates entries, notifyCallback passes the map's keys and values to the
 * callback as parallel arrays, and notifyAllDenied reports every key as denied. Instances come
 * only from Builder, which rejects a missing callback, empty permissions, or a results array of a
 * different length.
 */
package com.dianping.permission;

import android.content.pm.PackageManager;

import com.dianping.util.PermissionHelper;

import java.util.Arrays;
import java.util.HashMap;
import java.util.Map;

public class PermissionRequest {
    private PermissionHelper.PermissionCallback callback;
    private int requestCode;
    private String[] permissions;
    /**
     * Builder.build requires this to match permissions in length.
     */
    private String[] results;

    // key是权限名称，value是权限请求的结果
    private Map<String, Integer> permissionResults;
    /**
     * Counts the distinct entries of permissions, one per map key; the arrays returned below are
     * sized by it.
     */
    private int permissionCount = 0;

    private PermissionRequest(PermissionHelper.PermissionCallback callback, int requestCode, String[] permissions,
                              String[] results) {
        this.callback = callback;
        this.requestCode = requestCode;
        this.permissions = permissions;
        this.results = results;
        initPermissionResults();
    }

    private void initPermissionResults() {
        permissionResults = new HashMap<>();
        // With no permissions the map stays empty and permissionCount stays 0, so the getters
        // below return empty arrays.
        if (null == permissions || permissions.length == 0) {
            return;
        }
        for (String permission : permissions) {
            // A permission with no reported result reads as denied.
            if (null == permissionResults.put(permission, PackageManager.PERMISSION_DENIED)) {
                // put returns null only for a new key, so duplicates are counted once: {CAMERA,
                // CAMERA, SMS} gives 2.
                permissionCount++;
            }
        }
    }

    public String[] getPermissions() {
        return permissions;
    }

    /**
     * Replacing the array leaves the map and permissionCount built from the names given at
     * construction.
     */
    public void setPermissions(String[] permissions) {
        this.permissions = permissions;
    }

    public String[] getResults() {
        return results;
    }

    public void setResults(String[] results) {
        this.results = results;
    }

    /**
     * permissionCount is not changed here, so it remains the number of distinct names given at
     * construction.
     */
    public void putPermissionResult(String permission, int grantResult) {
        if (null != permissionResults) {
            permissionResults.put(permission, grantResult);
        }
    }

    public String[] getPermissionKeys() {
        String[] result = new String[permissionCount];
        if (null == permissionResults || permissionCount <= 0) {
            return result;
        }
        // Keys and values come from the same unchanged HashMap, so index i in both arrays refers
        // to the same permission; the order need not follow the permissions array.
        return permissionResults.keySet().toArray(new String[permissionCount]);
    }

    public int[] getPermissionValues() {
        int[] result = new int[permissionCount];
        if (null == permissionResults || permissionCount <= 0) {
            return result;
        }
        // Each Integer is unboxed into the int array handed to the callback.
        Integer[] res = permissionResults.values().toArray(new Integer[permissionCount]);
        for (int i = 0; i < permissionCount; i++) {
            result[i] = res[i];
        }
        return result;
    }

    /**
     * Names never passed to putPermissionResult still report as denied.
     */
    public void notifyCallback() {
        if (null != callback) {
            callback.onPermissionCheckCallback(requestCode, getPermissionKeys(), getPermissionValues());
        }
    }

    /**
     * Ignores recorded results; the keys keep the same order notifyCallback would use.
     */
    public void notifyAllDenied() {
        if (null != callback) {
            int[] permissionsFailed = new int[permissionCount];
            Arrays.fill(permissionsFailed, PackageManager.PERMISSION_DENIED);
            callback.onPermissionCheckCallback(requestCode, getPermissionKeys(), permissionsFailed);
        }
    }

    public static class Builder {
        private PermissionHelper.PermissionCallback callback;
        private int requestCode;
        private String[] permissions;
        private String[] results;

        public Builder withRequestCode(int requestCode) {
            this.requestCode = requestCode;
            return this;
        }

        public Builder withPermissions(String... permissions) {
            this.permissions = permissions;
            return this;
        }

        public Builder withResults(String... results) {
            this.results = results;
            return this;
        }

        public Builder withCallback(PermissionHelper.PermissionCallback callback) {
            this.callback = callback;
            return this;
        }

        /**
         * Only presence and matching lengths are checked; requestCode may be any int and defaults
         * to 0.
         */
        public PermissionRequest build() {
            if (null == callback
                    || null == permissions
                    || permissions.length == 0
                    || null == results
                    || permissions.length != results.length) {
                throw new IllegalArgumentException("permission request build failed: params error");
            }
            return new PermissionRequest(callback, requestCode, permissions, results);
        }
    }
}
