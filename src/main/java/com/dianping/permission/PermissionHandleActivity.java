/*
 * Shows a screen that runs one permission request fetched from PermissionHelper by the code in its
 * launching intent. It first checks each permission with the system's rationale test. It then
 * either asks straight away or shows a dialog whose OK asks and whose Cancel reports every
 * permission denied. The system's answer comes back in onRequestPermissionsResult, which records
 * each result on the request, fires its callback and closes the screen.
 */
package com.dianping.permission;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.support.v4.app.ActivityCompat;

import com.dianping.util.PermissionHelper;

/**
 * The transparent screen that asks the system for a waiting PermissionRequest's permissions, after
 * the rationale when the system says one should be shown, and reports the results.
 */
public class PermissionHandleActivity extends Activity {

    public static final String EXTRA_REQUEST_CODE = "permission_request_code";

    private PermissionRequest request;
    private int requestCode;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // A missing extra gives code 0. The same code is passed to requestPermissions, so the
        // result arrives under it.
        requestCode = getIntent().getIntExtra(EXTRA_REQUEST_CODE, 0);
        request = PermissionHelper.getInstance().takeRequest(requestCode);
        // With no request waiting under this code there is nothing to ask, so the screen closes at
        // once; the later callbacks never see a null request.
        if (request == null) {
            finish();
            return;
        }
        StringBuilder rationale = new StringBuilder();
        String[] permissions = request.getPermissions();
        // For every permission the system says needs explaining, the matching getResults() entry
        // is appended, separated by newlines. Two such permissions give two lines.
        for (int i = 0; i < permissions.length; i++) {
            if (ActivityCompat.shouldShowRequestPermissionRationale(this, permissions[i])) {
                rationale.append(rationale.length() > 0 ? "\n" : "").append(request.getResults()[i]);
            }
        }
        // When no permission needs explaining, the system dialog is requested directly and no
        // message is shown.
        if (rationale.length() == 0) {
            ActivityCompat.requestPermissions(this, permissions, requestCode);
            return;
        }
        // The dialog cannot be cancelled, so only its two buttons close it, and each one leads to
        // a reported outcome.
        new AlertDialog.Builder(this).setMessage(rationale).setCancelable(false)
                .setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        ActivityCompat.requestPermissions(PermissionHandleActivity.this, request.getPermissions(), requestCode);
                    }
                })
                .setNegativeButton(android.R.string.cancel, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // Cancel never asks the system; it reports every permission denied and
                        // closes the screen.
                        request.notifyAllDenied();
                        finish();
                    }
                }).show();
    }

    @Override
    public void onRequestPermissionsResult(int code, String[] permissions, int[] grantResults) {
        // Results are paired by index up to the shorter array, so an empty answer records nothing.
        for (int i = 0; i < permissions.length && i < grantResults.length; i++) {
            request.putPermissionResult(permissions[i], grantResults[i]);
        }
        // The callback fires after all results are recorded, and the screen then closes.
        request.notifyCallback();
        finish();
    }
}
