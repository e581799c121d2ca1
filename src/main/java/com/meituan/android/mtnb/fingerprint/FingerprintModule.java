package com.meituan.android.mtnb.fingerprint;

import android.content.Context;

import com.meituan.android.mtnb.DeviceValueHandler;
import com.meituan.android.mtnb.ModuleBase;

import standin.mtnb.FingerprintService;

/**
 * The fingerprint module: getFingerprint answers the device fingerprint.
 */
public class FingerprintModule extends ModuleBase {
    public FingerprintModule() throws Exception {
    }

    @Override
    protected String getName() {
        return "fingerprint";
    }

    @Override
    protected void registerHandlers() throws Exception {
        register("getFingerprint", FingerprintRequest.class);
    }

    public static class FingerprintRequest extends DeviceValueHandler {
        @Override
        protected String getKey() {
            return "fingerprint";
        }

        @Override
        protected String readValue(Context context) {
            return FingerprintService.getFingerprint(context);
        }
    }
}
