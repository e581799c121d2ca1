/*
 * Builds AccountParams from the app's IRequiredParams and stores it in AccountGlobal. Each call of
 * init replaces the earlier parameters.
 */
package com.meituan.epassport.constants;

import com.meituan.epassport.EPassportSDK;
import com.meituan.epassport.utils.Logger;

import java.io.IOException;

/**
 * Reads the app's required parameters once, at install, into AccountGlobal.
 */
public class SdkConfig {
    private static final SdkConfig INSTANCE = new SdkConfig();

    public static SdkConfig getInstance() {
        return INSTANCE;
    }

    public void init(EPassportSDK.IRequiredParams params) {
        String uuid = null;
        String fingerprint = null;
        // If getUUID throws, getFingerPrint is never called and both stay null. If only
        // getFingerPrint throws, the uuid is kept. Either way init goes on with the nulls.
        try {
            uuid = params.getUUID();
            fingerprint = params.getFingerPrint();
        } catch (IOException e) {
            Logger.e(EPassportSDK.TAG, "required params: " + e);
        }
        // These getters are called outside the try, so an exception from them stops init, and
        // AccountGlobal keeps its earlier parameters.
        AccountGlobal.INSTANCE.setAccountParams(new AccountParams(params.getAppKey(), params.getAppSecret(),
                params.getBgSource(), fingerprint, uuid, params.getAppVersion(), params.getPartType()));
    }
}
