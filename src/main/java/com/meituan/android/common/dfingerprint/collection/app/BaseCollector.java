/*
 * Base for collectors that run as a Runnable, filling their Store on whatever thread runs them
 * while other threads read the cached values. The Store's fields are volatile, so a value set by
 * the collecting thread is visible to readers. Its setters turn null into "", so the getters never
 * return null. logError writes the failure to the log and reports the throwable.
 */
package com.meituan.android.common.dfingerprint.collection.app;

import android.content.Context;

import com.meituan.android.common.utils.mtguard.MtGuardConfig;
import com.meituan.android.common.utils.mtguard.log.Logger;

/**
 * A collector that caches its values in store; run fills the cache in the background.
 */
public abstract class BaseCollector implements Runnable {
    protected final Context context;
    protected final Store store = new Store();
    /**
     * The host's configured value for unknown data, fixed when the collector is built.
     */
    protected final String defaultValue = MtGuardConfig.HostConfig.unknownValue;

    protected BaseCollector(Context context) {
        this.context = context;
    }

    protected void logError(Throwable e) {
        // Prefixes the concrete subclass name so log lines show which collector failed.
        Logger.error("dfp", getClass().getSimpleName() + ": " + e);
        Logger.reportError(e);
    }

    /**
     * The cached values; each getter gives "" while its value is unset.
     */
    public static class Store {
        /**
         * Volatile because the values are written by the collecting thread and read by others.
         */
        private volatile String wifiInfo = "";
        private volatile String ipAddress = "";
        private volatile String simSerial = "";
        private volatile String subscriberId = "";
        private volatile String simOperatorInfo = "";
        private volatile String vpnState = "";
        private volatile String timeZone = "";
        private volatile String macAddress = "";
        private volatile String wifiScanInfo = "";

        private static String orEmpty(String value) {
            // Maps null to "", so a failed read stores "" rather than null.
            return value == null ? "" : value;
        }

        public String getWifiInfo() { return wifiInfo; }
        public void setWifiInfo(String value) { wifiInfo = orEmpty(value); }
        public String getIpAddress() { return ipAddress; }
        public void setIpAddress(String value) { ipAddress = orEmpty(value); }
        public String getSimSerial() { return simSerial; }
        public void setSimSerial(String value) { simSerial = orEmpty(value); }
        public String getSubscriberId() { return subscriberId; }
        public void setSubscriberId(String value) { subscriberId = orEmpty(value); }
        public String getSimOperatorInfo() { return simOperatorInfo; }
        public void setSimOperatorInfo(String value) { simOperatorInfo = orEmpty(value); }
        public String getVpnState() { return vpnState; }
        public void setVpnState(String value) { vpnState = orEmpty(value); }
        public String getTimeZone() { return timeZone; }
        public void setTimeZone(String value) { timeZone = orEmpty(value); }
        public String getMacAddress() { return macAddress; }
        public void setMacAddress(String value) { macAddress = orEmpty(value); }
        public String getWifiScanInfo() { return wifiScanInfo; }
        public void setWifiScanInfo(String value) { wifiScanInfo = orEmpty(value); }
    }
}
