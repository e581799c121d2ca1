/*
 * Registers getFingerprint. Its handler answers through DeviceValueHandler under the key
 * fingerprint, with the value DeviceInfo.getFingerprint returns for the business named in the
 * page's arguments.
 */
package com.meituan.android.mtnb.fingerprint;

import android.content.Context;

import com.dianping.util.DeviceInfo;
import com.google.gson.Gson;
import com.meituan.android.mtnb.DeviceValueHandler;
import com.meituan.android.mtnb.ModuleBase;

/**
 * The fingerprint module: getFingerprint answers the app's device fingerprint for the page's
 * business, as the app's getCX does.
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
            // Missing arguments, or arguments without a business field, pass an empty business
            // string instead of null.
            FingerprintData data = new Gson().fromJson(jsMessage.getArgs(), FingerprintData.class);
            return DeviceInfo.getFingerprint(data == null || data.business == null ? "" : data.business);
        }
    }

    static class FingerprintData {
        String business;
    }
}
