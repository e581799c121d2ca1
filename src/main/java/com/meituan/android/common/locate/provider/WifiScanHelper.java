/*
 * Counts scan-results broadcasts between start and stop and keeps whether the last one carried
 * fresh results; putScanResult writes those figures into a request JSON and putState adds whether
 * scanning stays available with Wi-Fi off. The started flag, guarded by the synchronized start and
 * stop, makes repeated calls to either one do nothing.
 */
package com.meituan.android.common.locate.provider;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.wifi.WifiManager;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Watches the Wi-Fi scans between start and stop, for the scan state sent with a request.
 */
public class WifiScanHelper {
    private final Context context;
    private final WifiManager wifiManager;
    /**
     * Incremented only by the receiver, which runs on the main thread, and reset by start;
     * volatile makes the value visible to putScanResult on other threads.
     */
    private volatile int scanCount;
    private volatile boolean lastScanUpdated;
    /**
     * Keeps the receiver registered at most once and unregistered only while registered;
     * unregistering an unknown receiver throws IllegalArgumentException.
     */
    private boolean started;

    private final BroadcastReceiver receiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            scanCount++;
            // EXTRA_RESULTS_UPDATED is false when the scan failed or was throttled and the
            // previous results were kept.
            lastScanUpdated = intent.getBooleanExtra(WifiManager.EXTRA_RESULTS_UPDATED, false);
        }
    };

    public WifiScanHelper(Context context) {
        this.context = context;
        wifiManager = (WifiManager) context.getSystemService(Context.WIFI_SERVICE);
    }

    public synchronized void start() {
        if (!started) {
            started = true;
            // The count restarts with each start, but lastScanUpdated keeps the previous session's
            // value until a new broadcast arrives.
            scanCount = 0;
            context.registerReceiver(receiver, new IntentFilter(WifiManager.SCAN_RESULTS_AVAILABLE_ACTION));
        }
    }

    public synchronized void stop() {
        if (started) {
            started = false;
            context.unregisterReceiver(receiver);
        }
    }

    /**
     * "scan_always": whether scans run while Wi-Fi is off.
     */
    public void putState(JSONObject holder) throws JSONException {
        holder.put("scan_always", wifiManager != null && wifiManager.isScanAlwaysAvailable() ? 1 : 0);
    }

    /**
     * "scan_count" since start and "scan_updated" for the last scan.
     */
    public void putScanResult(JSONObject holder) throws JSONException {
        holder.put("scan_count", scanCount);
        holder.put("scan_updated", lastScanUpdated ? 1 : 0);
    }
}
