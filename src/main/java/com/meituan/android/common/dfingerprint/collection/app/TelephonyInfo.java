/*
 * Reads telephony values for the fingerprint from one TelephonyManager, held by a process-wide
 * instance. Values that need READ_PHONE_STATE pass through phoneState, which rechecks the
 * permission on every call and turns a missing permission, a null result or any thrown error into
 * "". The IMSI and SIM serial come from SystemInfoReader, which does its own permission check. The
 * other getters need only a manager, and getInfo gathers six operator values into one JSON string.
 */
package com.meituan.android.common.dfingerprint.collection.app;

import android.Manifest;
import android.annotation.SuppressLint;
import android.content.Context;
import android.os.Build;
import android.telephony.TelephonyManager;

import com.meituan.android.common.dfingerprint.collection.device.SystemInfoReader;
import com.meituan.android.common.utils.mtguard.PermissionUtils;

import org.json.JSONObject;

import java.util.concurrent.Callable;

/**
 * Telephony values read on each call. Values behind READ_PHONE_STATE, and any the device refuses,
 * come back as "".
 */
public class TelephonyInfo {

    /**
     * volatile so that a thread seeing a non-null instance also sees its finished constructor, as
     * the double-checked locking in getInstance needs.
     */
    private static volatile TelephonyInfo instance = null;

    private final Context context;
    private final TelephonyManager tm;

    private TelephonyInfo(Context context) {
        this.context = context;
        // May be null on a device without the telephony service, which is why every getter checks
        // tm first.
        tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
    }

    public static TelephonyInfo getInstance(Context context) {
        if (instance == null) {
            synchronized (TelephonyInfo.class) {
                // A null context creates nothing, so getInstance returns null until some call
                // passes a context; after that the first context is kept and later ones are
                // ignored.
                if (instance == null && context != null) {
                    instance = new TelephonyInfo(context);
                }
            }
        }
        return instance;
    }

    private boolean canReadPhoneState() {
        // The permission is checked on each read, so one granted after the instance was created
        // takes effect.
        return tm != null && PermissionUtils.hasPermission(Manifest.permission.READ_PHONE_STATE, context);
    }

    private static String text(Object value) {
        return value == null ? "" : String.valueOf(value);
    }

    /**
     * Reads a value behind READ_PHONE_STATE; "" without the permission or when the device refuses.
     */
    private String phoneState(Callable<Object> read) {
        try {
            return canReadPhoneState() ? text(read.call()) : "";
        } catch (Throwable e) {
            // Catching Throwable also covers a SecurityException from a device that refuses, which
            // then gives "" just like a missing permission.
            return "";
        }
    }

    @SuppressLint({"MissingPermission", "HardwareIds"})
    public String getImei() {
        // Android O and later read getImei; older versions fall back to getDeviceId.
        return phoneState(() -> Build.VERSION.SDK_INT >= Build.VERSION_CODES.O ? tm.getImei() : tm.getDeviceId());
    }

    public String getImsi() {
        return SystemInfoReader.getSubscriberId(context);
    }

    public String getSimSerialNumber() {
        return SystemInfoReader.getSimSerial(context);
    }

    @SuppressLint({"MissingPermission", "HardwareIds"})
    public String getSimMobile() {
        return phoneState(() -> tm.getLine1Number());
    }

    @SuppressLint("MissingPermission")
    public String getVoiceMailNumber() {
        return phoneState(() -> tm.getVoiceMailNumber());
    }

    @SuppressLint("MissingPermission")
    public String getNetworkType() {
        return phoneState(() -> tm.getDataNetworkType());
    }

    public String getNetworkCountryIso() {
        // Unlike the permission-guarded getters, these have no try block, so an exception from the
        // manager reaches the caller.
        return tm == null ? "" : text(tm.getNetworkCountryIso());
    }

    /**
     * The mobile network operator code (MCC+MNC).
     */
    public String getMno() {
        return tm == null ? "" : text(tm.getNetworkOperator());
    }

    public String getPhoneType() {
        return tm == null ? "" : text(tm.getPhoneType());
    }

    public String getSimCountryIso() {
        return tm == null ? "" : text(tm.getSimCountryIso());
    }

    public String getDataState() {
        return tm == null ? "" : text(tm.getDataState());
    }

    public String getDataActivity() {
        return tm == null ? "" : text(tm.getDataActivity());
    }

    public String getRoam() {
        // Gives "1" or "0", and "" only when there is no manager.
        return tm == null ? "" : (tm.isNetworkRoaming() ? "1" : "0");
    }

    /**
     * The operator values as one JSON object.
     */
    public String getInfo() {
        try {
            // A JSONException from put, or any exception from a getter, yields "" for the whole
            // object rather than a partial one.
            JSONObject info = new JSONObject();
            info.put("mno", getMno());
            info.put("networkCountryIso", getNetworkCountryIso());
            info.put("simCountryIso", getSimCountryIso());
            info.put("phoneType", getPhoneType());
            info.put("networkType", getNetworkType());
            info.put("roam", getRoam());
            return info.toString();
        } catch (Exception e) {
            return "";
        }
    }
}
