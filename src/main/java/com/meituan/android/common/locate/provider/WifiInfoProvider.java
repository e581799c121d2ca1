/*
 * Gathers the Wi-Fi state that a location request carries. A lazily created singleton wraps
 * WifiManager, ConnectivityManager and TelephonyManager; its getters turn a missing service, a
 * null list or a SecurityException into an empty list, false or null rather than failing.
 * putWifiInfo writes scan results and the connected network into a request JSON, isWifiListChanged
 * compares a cached access-point list with a fresh scan, and lastScanTime holds the
 * elapsed-realtime moment of the latest onScanResultAvailable call.
 */
package com.meituan.android.common.locate.provider;

import android.annotation.SuppressLint;
import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.wifi.ScanResult;
import android.net.wifi.WifiConfiguration;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.SystemClock;
import android.telephony.TelephonyManager;

import com.meituan.android.common.locate.gears.GearsLocator;
import com.meituan.android.common.locate.util.ScanResultUtils;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

/**
 * The Wi-Fi state the locator sends: scan results, the connected network and saved networks.
 */
public class WifiInfoProvider {
    /**
     * volatile is required by the double-checked locking below so another thread never sees a
     * partly constructed instance.
     */
    private static volatile WifiInfoProvider instance;

    private final Context context;
    private final WifiManager wifiManager;
    /**
     * Elapsed-realtime milliseconds of the latest onScanResultAvailable call, 0 until the first;
     * volatile so a write is visible to readers on other threads.
     */
    private volatile long lastScanTime;

    private WifiInfoProvider(Context context) {
        this.context = context;
        wifiManager = (WifiManager) context.getSystemService(Context.WIFI_SERVICE);
    }

    public static WifiInfoProvider getInstance(Context context) {
        if (instance == null) {
            synchronized (WifiInfoProvider.class) {
                if (instance == null) {
                    // The application context is kept so the singleton holds no Activity; only the
                    // first caller's context is used and later arguments are ignored.
                    instance = new WifiInfoProvider(context.getApplicationContext());
                }
            }
        }
        return instance;
    }

    public long getLastScanTime() {
        return lastScanTime;
    }

    public void onScanResultAvailable() {
        // elapsedRealtime keeps counting through deep sleep and ignores wall-clock changes, so
        // differences against it give the true age of a scan.
        lastScanTime = SystemClock.elapsedRealtime();
    }

    public void startScan() {
        // A scan is requested only while Wi-Fi is on; otherwise nothing happens, and whether
        // startScan was accepted is not reported back.
        if (wifiManager != null && wifiManager.isWifiEnabled()) {
            wifiManager.startScan();
        }
    }

    public boolean isWifiEnabled() {
        return wifiManager != null && wifiManager.isWifiEnabled();
    }

    @SuppressLint("MissingPermission")
    public List<ScanResult> getScanResults() {
        try {
            // Results are passed through as returned; a missing service or a null list becomes a
            // new empty list so callers can iterate without null checks.
            List<ScanResult> results = wifiManager == null ? null : wifiManager.getScanResults();
            return results == null ? new ArrayList<ScanResult>() : results;
        } catch (SecurityException e) {
            return new ArrayList<>();
        }
    }

    public boolean isWifiConnected() {
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo info = cm == null ? null : cm.getActiveNetworkInfo();
        // Only the active network is checked, so Wi-Fi that is associated but not the default
        // connection reports false.
        return info != null && info.isConnected() && info.getType() == ConnectivityManager.TYPE_WIFI;
    }

    /**
     * The connected network, null when Wi-Fi is not the connection.
     */
    public WifiInfo getConnectedWifi() {
        return isWifiConnected() && wifiManager != null ? wifiManager.getConnectionInfo() : null;
    }

    public boolean isWifiUsable() {
        // Needs Wi-Fi on plus either at least one scan result or an active Wi-Fi connection; the
        // connection is only queried when the scan list is empty.
        return isWifiEnabled() && (!getScanResults().isEmpty() || getConnectedWifi() != null);
    }

    public boolean isRoaming() {
        TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
        return tm != null && tm.isNetworkRoaming();
    }

    /**
     * Changed when fewer than half of the cached access points are still seen.
     */
    public static boolean isWifiListChanged(List<GearsLocator.CacheEntry.WifiApInfo> cached, List<ScanResult> current) {
        // With nothing cached there is nothing to match, and a null scan is unknown, so both count
        // as changed.
        if (cached == null || cached.isEmpty() || current == null) {
            return true;
        }
        // BSSIDs of the current scan go into a set so each cached entry is looked up in constant
        // time.
        Set<String> seen = new HashSet<>();
        for (ScanResult result : current) {
            seen.add(result.BSSID);
        }
        int kept = 0;
        for (GearsLocator.CacheEntry.WifiApInfo ap : cached) {
            if (seen.contains(ap.bssid)) {
                kept++;
            }
        }
        // Integer form of "fewer than half": with 5 cached and 2 still seen, 4 < 5 so changed;
        // with 3 seen, 6 < 5 is false so unchanged. Duplicate cached entries each count on both
        // sides.
        return kept * 2 < cached.size();
    }

    /**
     * Puts the scanned access points as "wifi_towers" and the connected one as "mmacssid"
     * ("bssid,ssid,rssi"); false when there is neither.
     */
    public boolean putWifiInfo(JSONObject holder) throws JSONException {
        JSONArray towers = new JSONArray();
        for (ScanResult result : getScanResults()) {
            JSONObject tower = new JSONObject();
            tower.put("mac", result.BSSID);
            tower.put("ssid", ScanResultUtils.getSsid(result));
            tower.put("signal_strength", result.level);
            towers.put(tower);
        }
        // With no scan results the key is left out rather than written as an empty array.
        if (towers.length() > 0) {
            holder.put("wifi_towers", towers);
        }
        WifiInfo connected = getConnectedWifi();
        // A connection without a BSSID is skipped; getSSID is written as returned, so it can carry
        // the double quotes Android adds around UTF-8 names.
        if (connected != null && connected.getBSSID() != null) {
            holder.put("mmacssid", connected.getBSSID() + "," + connected.getSSID() + "," + connected.getRssi());
        }
        // has() also reports true when the holder already held "mmacssid" before this call.
        return towers.length() > 0 || holder.has("mmacssid");
    }

    /**
     * The saved networks' SSIDs, null when there are none the app may see.
     */
    @SuppressLint("MissingPermission")
    public JSONArray getAccessPoints() {
        try {
            // The platform may hand back null or an empty list when the app may not read saved
            // networks; both end as null, not an empty array.
            List<WifiConfiguration> saved = wifiManager == null ? null : wifiManager.getConfiguredNetworks();
            if (saved == null || saved.isEmpty()) {
                return null;
            }
            JSONArray points = new JSONArray();
            for (WifiConfiguration configuration : saved) {
                // SSIDs are put exactly as stored in each configuration, without unquoting.
                points.put(configuration.SSID);
            }
            return points;
        } catch (SecurityException e) {
            return null;
        }
    }
}
