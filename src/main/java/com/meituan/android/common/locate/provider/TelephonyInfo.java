/*
 * Reads per-slot phone identifiers through one gate: each getter checks that a TelephonyManager
 * exists and READ_PHONE_STATE is granted, then turns a null id or any thrown error into "", so
 * callers never receive null.
 */
package com.meituan.android.common.locate.provider;

import android.Manifest;
import android.annotation.SuppressLint;
import android.content.Context;
import android.content.pm.PackageManager;
import android.telephony.TelephonyManager;

/**
 * Per-slot device and subscriber ids; "" without READ_PHONE_STATE or when the slot has none.
 */
public class TelephonyInfo {
    private final Context context;
    private final TelephonyManager tm;

    public TelephonyInfo(Context context) {
        this.context = context;
        tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
    }

    public int getPhoneCount() {
        // Zero when the telephony service is unavailable, which also makes isDualSim false.
        return tm == null ? 0 : tm.getPhoneCount();
    }

    public boolean isDualSim() {
        return getPhoneCount() > 1;
    }

    private boolean canRead() {
        // Checked on every call rather than once in the constructor, so a permission granted later
        // takes effect on the next read.
        return tm != null && context.checkSelfPermission(Manifest.permission.READ_PHONE_STATE)
                == PackageManager.PERMISSION_GRANTED;
    }

    @SuppressLint({"MissingPermission", "HardwareIds"})
    public String getDeviceId(int slot) {
        try {
            String id = canRead() ? tm.getImei(slot) : null;
            // Throwable is caught below because getImei can still throw, for example on an invalid
            // slot, even after the permission check.
            return id == null ? "" : id;
        } catch (Throwable e) {
            return "";
        }
    }

    /**
     * Only the default subscription's id can be read; other slots give "".
     */
    @SuppressLint({"MissingPermission", "HardwareIds"})
    public String getSubscriberId(int slot) {
        try {
            // For any slot other than 0 the && short-circuits, so neither the permission check nor
            // the system call runs and "" comes back.
            String id = slot == 0 && canRead() ? tm.getSubscriberId() : null;
            return id == null ? "" : id;
        } catch (Throwable e) {
            return "";
        }
    }
}
