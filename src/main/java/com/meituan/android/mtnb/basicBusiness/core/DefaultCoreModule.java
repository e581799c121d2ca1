/*
 * Gives the core module its webviewInit handler, which fills device info through two listener
 * hooks. The timestamp hook answers at once with the current time in milliseconds. The location
 * hook answers with GeoHandler's newest last-known fix, reported with group basic and version
 * 1.1.0.
 */
package com.meituan.android.mtnb.basicBusiness.core;

import android.app.Activity;

import com.meituan.android.jsbridge.JsHandler;
import com.meituan.android.mtnb.BridgeConstants;
import com.meituan.android.mtnb.geo.GeoHandler;

/**
 * The core module with its webviewInit handler: device info, then the last known location and
 * the current time.
 */
public class DefaultCoreModule extends CoreModule {
    public DefaultCoreModule() throws Exception {
    }

    @Override
    protected Class<? extends JsHandler> getWebViewInitHandler() {
        return DeviceInfoRequest.class;
    }

    public static class DeviceInfoRequest extends DeviceInfoHandler {
        @Override
        protected void registerTimestampListener(TimestampListener timestampCallback) {
            timestampCallback.onTimestamp(System.currentTimeMillis());
        }

        @Override
        protected void registerLocationListener(LocationListener locationCallback) {
            Activity activity = getBridge() == null ? null : getBridge().getActivity();
            // Without a bridge or activity the location listener is not called at all; with one,
            // it may be handed null when no fix exists.
            if (activity != null) {
                locationCallback.onLocation(GeoHandler.lastKnownLocation(activity));
            }
        }

        @Override
        protected String getGroup() {
            return BridgeConstants.BASIC;
        }

        @Override
        public String getVersion() {
            return "1.1.0";
        }
    }
}
