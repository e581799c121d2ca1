/*
 * Shows the system request for both contacts permissions, reports the outcome to the
 * PermissionListener that ContactsHandler stored in BridgeManager, and then closes itself.
 */
package com.meituan.android.mtnb.system;

import android.Manifest;
import android.app.Activity;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.ActivityCompat;

import com.meituan.android.mtnb.BridgeManager;

public class RequestPermissionActivity extends Activity {
    /**
     * Intent extra holding the BridgeManager key of the waiting listener.
     */
    public static final String REQUEST_CONTACTS = "request_contacts_permission";
    private static final int REQUEST_CONTACT_PERMISSION = 0;

    private PermissionListener listener;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // 获取共享的Listener
        if (getIntent() != null) {
            // If the extra is absent or the stored object is not a PermissionListener, listener
            // stays null; the permission dialog still appears, but no one hears the result.
            Object listener = BridgeManager.removeSharedObject(getIntent().getStringExtra(
                    REQUEST_CONTACTS));
            if (listener instanceof PermissionListener) {
                this.listener = (PermissionListener) listener;
            }
        }
        ActivityCompat.requestPermissions(this,
                new String[]{Manifest.permission.WRITE_CONTACTS, Manifest.permission.READ_CONTACTS},
                REQUEST_CONTACT_PERMISSION);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions,
                                           @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        switch (requestCode) {
            case REQUEST_CONTACT_PERMISSION:
                // The verdict of PermissionUtils.verifyPermissions on grantResults decides
                // granted; other request codes are ignored and leave the activity open.
                if (PermissionUtils.verifyPermissions(grantResults)) {
                    requestCallback(true);
                } else {
                    requestCallback(false);
                }
                // finish runs after the callback, so the listener has already been told before the
                // screen closes.
                finish();
                break;
            default:
                break;
        }
    }

    /**
     * Request callback
     *
     * @param granted true for user granted the permission，false for user denied the permission.
     */
    private void requestCallback(boolean granted) {
        if (listener != null) {
            listener.onResult(granted);
        }
    }
}
