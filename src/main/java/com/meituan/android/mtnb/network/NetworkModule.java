/*
 * Registers getNetworkType. Its handler answers through DeviceValueHandler under the key
 * networkType, with the string DeviceInfoHandler.getNetworkType reads from the application
 * context.
 */
package com.meituan.android.mtnb.network;

import android.content.Context;

import com.meituan.android.mtnb.DeviceValueHandler;
import com.meituan.android.mtnb.ModuleBase;
import com.meituan.android.mtnb.basicBusiness.core.DeviceInfoHandler;

/**
 * The network module: getNetworkType answers wifi, 2g, 3g, 4g, wap or unknown.
 */
public class NetworkModule extends ModuleBase {
    public NetworkModule() throws Exception {
    }

    @Override
    protected String getName() {
        return "network";
    }

    @Override
    protected void registerHandlers() throws Exception {
        register("getNetworkType", NetworkTypeRequest.class);
    }

    /**
     * Without a bridge or activity the answer is code 1, and the network type is not read.
     */
    public static class NetworkTypeRequest extends DeviceValueHandler {
        @Override
        protected String getKey() {
            return "networkType";
        }

        @Override
        protected String readValue(Context context) {
            return DeviceInfoHandler.getNetworkType(context);
        }
    }
}
