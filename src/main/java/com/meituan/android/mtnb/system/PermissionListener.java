package com.meituan.android.mtnb.system;

/**
 * Permission request callback.
 */
interface PermissionListener {
    void onResult(boolean success);
}
