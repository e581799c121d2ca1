/*
 * Collects network, Wi-Fi, SIM, location and cell-tower data as strings for a single shared
 * instance, using the context and store inherited from BaseCollector. Most getters check whether
 * the stored value is empty, and if so they collect, sanitize and save it, so later calls reuse
 * the stored value. Failures return the inherited defaultValue without storing anything, so the
 * next call tries again. run() warms the store by calling nine of the getters in a fixed order.
 * Location, cell, locale and proxy lookups are never stored.
 */
package com.meituan.android.common.dfingerprint.collection.app;

import android.Manifest;
import android.annotation.SuppressLint;
import android.content.Context;
import android.location.Location;
import android.location.LocationManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.wifi.ScanResult;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.telephony.CellIdentityCdma;
import android.telephony.CellIdentityGsm;
import android.telephony.CellIdentityLte;
import android.telephony.CellIdentityWcdma;
import android.telephony.CellInfo;
import android.telephony.CellInfoCdma;
import android.telephony.CellInfoGsm;
import android.telephony.CellInfoLte;
import android.telephony.CellInfoWcdma;
import android.telephony.TelephonyManager;

import com.google.gson.Gson;
import com.meituan.android.common.dfingerprint.collection.device.SystemInfoReader;
import com.meituan.android.common.dfingerprint.collection.device.util;
import com.meituan.android.common.dfingerprint.collection.models.WifiConnectionInfo;
import com.meituan.android.common.dfingerprint.collection.models.WifiScanItem;
import com.meituan.android.common.utils.mtguard.PermissionUtils;
import com.meituan.android.common.utils.mtguard.log.Logger;

import java.io.InputStreamReader;
import java.io.LineNumberReader;
import java.net.Inet4Address;
import java.net.InetAddress;
import java.net.NetworkInterface;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Enumeration;
import java.util.List;
import java.util.Locale;
import java.util.TimeZone;

public class NetworkInfoCollector extends BaseCollector {

    private static volatile NetworkInfoCollector instance = null;

    private NetworkInfoCollector(Context context) {
        super(context);
    }

    /**
     * Only the first call's context reaches BaseCollector, and later calls return that same
     * instance.
     */
    public static NetworkInfoCollector getInstance(Context context) {
        if(instance == null) {
            synchronized (NetworkInfoCollector.class) {
                if(instance == null) {
                    instance = new NetworkInfoCollector(context);
                }
            }
        }
        return instance;
    }

    @Override
    public void run() {
        getWifiInfo();
        getIpAddress();
        getVpnState();
        getWifiScanInfo();
        getMacAddress();
        getTimeZone();
        getSimSerial();
        getSubscriberId();
        getSimOperatorInfo();
    }

    @SuppressLint("MissingPermission")
    public String getWifiInfo() {
        // An empty stored value means "not yet collected".
        if(store.getWifiInfo().isEmpty()) {
            try {
                if (null == context) {
                    return defaultValue;
                } else if (PermissionUtils.hasPermission(Manifest.permission.ACCESS_NETWORK_STATE,context) &&
                        PermissionUtils.hasPermission(Manifest.permission.ACCESS_WIFI_STATE, context)) {
                } else {
                    return defaultValue;
                }
                ConnectivityManager connectivityManager = (ConnectivityManager) context.getSystemService(context.CONNECTIVITY_SERVICE);
                if (connectivityManager == null) {
                    return defaultValue;
                } else {
                    NetworkInfo info = connectivityManager.getActiveNetworkInfo();
                    if (info == null) {
                        return defaultValue;
                    } else {
                        if (!info.isConnected()) {
                            return defaultValue;
                        } else {
                            // Only an active, connected Wi-Fi connection qualifies. Mobile data or
                            // no connection returns defaultValue.
                            if (ConnectivityManager.TYPE_WIFI != info.getType()) {
                                return defaultValue;
                            } else {
                            	WifiManager wifiManager = (WifiManager) context.getApplicationContext().getSystemService(context.WIFI_SERVICE);
                            	if (null == wifiManager) {
                                    return defaultValue;
                                } else {
                                    WifiInfo wifiInfo = wifiManager.getConnectionInfo();
                                    if (null == wifiInfo) {
                                        return defaultValue;
                                    } else {

                                        WifiConnectionInfo connectionInfo = new WifiConnectionInfo(wifiInfo.getSSID(), wifiInfo.getBSSID(), wifiInfo.getRssi());
                                        // Wrapped in a one-element list, so the JSON is an array
                                        // holding one SSID/BSSID/RSSI object.
                                        List<WifiConnectionInfo> connectionInfoList = Collections.singletonList(connectionInfo);
                                        Gson gson = new Gson();
                                        String jsonInfo = gson.toJson(connectionInfoList);
                                        store.setWifiInfo(jsonInfo);
                                        return jsonInfo;
                                    }
                                }
                            }
                        }
                    }
                }
            } catch (Throwable e) {
                // After an exception, execution falls through to return whatever the store still
                // holds.
                Logger.reportError(e);
            }
        }
        return store.getWifiInfo();
    }

    public String getIpAddress() {
        if(store.getIpAddress().isEmpty()) {
            try {
                // Every non-loopback IPv4 address on every interface is written to the store in
                // turn, so the last one enumerated is kept. If none exists, nothing is stored.
                for (Enumeration<NetworkInterface> en = NetworkInterface.getNetworkInterfaces();
                    en.hasMoreElements();) {
                    NetworkInterface intf = en.nextElement();
                    for (Enumeration<InetAddress> enumIpAddr = intf.getInetAddresses();
                        enumIpAddr.hasMoreElements();) {
                        InetAddress inetAddress = enumIpAddr.nextElement();
                        if (!inetAddress.isLoopbackAddress()
                                && inetAddress instanceof Inet4Address) {
                             String hostAddress = inetAddress.getHostAddress();
                             hostAddress = hostAddress.replace("=", "")
                                .replace("&", "");
                             store.setIpAddress(hostAddress);
                        }
                    }
                }
            } catch (Throwable e) {
                logError(e);
            }
        }

        return store.getIpAddress();
    }

    public String getSimSerial() {
        if(store.getSimSerial().isEmpty()) {
            String sim = SystemInfoReader.getSimSerial(context);
            // An empty SIM serial returns defaultValue and is not stored.
            if(sim.isEmpty()) {
                return defaultValue;
            } else {
                sim = util.stripQueryChars(sim);
                store.setSimSerial(sim);
            }
        }
        return store.getSimSerial();
    }

    public String getSubscriberId() {
        if(store.getSubscriberId().isEmpty()) {
            String subsId = SystemInfoReader.getSubscriberId(context);
            // Unlike the serial and operator getters, an empty ID falls through and returns the
            // stored value rather than defaultValue.
            if(!subsId.equals("")) {
                store.setSubscriberId(util.stripQueryChars(subsId));
                return subsId;
            }
        }
        return store.getSubscriberId();
    }

    public String getSimOperatorInfo() {
        if(store.getSimOperatorInfo().isEmpty()) {
            String simInfo = SystemInfoReader.getSimOperatorInfo(context);
            if(simInfo.isEmpty()) {
                return defaultValue;
            } else {
                simInfo = util.stripQueryChars(simInfo);
                store.setSimOperatorInfo(simInfo);
            }
        }
        return store.getSimOperatorInfo();
    }

    /**
     * "latitude,longitude" of the freshest last-known fix of any enabled provider.
     */
    @SuppressLint("MissingPermission")
    public String getCoordinates() {
        // Either coarse or fine location permission is enough.
        if (!hasLocationPermission()) {
            return defaultValue;
        }
        try {
            LocationManager locationManager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
            Location best = null;
            // Only enabled providers are checked. The newest fix by timestamp wins: with gps at
            // t=1000 and network at t=2000, the network fix is used.
            for (String provider : locationManager.getProviders(true)) {
                Location location = locationManager.getLastKnownLocation(provider);
                if (location != null && (best == null || location.getTime() > best.getTime())) {
                    best = location;
                }
            }
            // Returns defaultValue when no provider has a cached fix, and otherwise returns the
            // coordinates as "lat,lon".
            return best == null ? defaultValue : best.getLatitude() + "," + best.getLongitude();
        } catch (Throwable e) {
            logError(e);
            return defaultValue;
        }
    }

    /**
     * The serving cell as "type:area:cell", e.g. "lte:4660:123456".
     */
    public String getBaseStation() {
        return getCells(true);
    }

    /**
     * The neighbouring cells, comma-separated, each as "type:area:cell".
     */
    public String getNearbyBaseStation() {
        return getCells(false);
    }

    /**
     * Keeps the cells whose registered flag matches the argument: true picks the serving cell or
     * cells, false the neighbours. With one registered LTE cell and two unregistered GSM cells,
     * false gives "gsm:a:b,gsm:c:d".
     */
    @SuppressLint("MissingPermission")
    private String getCells(boolean registered) {
        // Cell info here requires fine location specifically, because coarse location is not
        // accepted.
        if (!PermissionUtils.hasPermission(Manifest.permission.ACCESS_FINE_LOCATION, context)) {
            return defaultValue;
        }
        try {
            TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
            // A missing TelephonyManager or a null cell list both end up as defaultValue.
            List<CellInfo> cells = tm == null ? null : tm.getAllCellInfo();
            List<String> found = new ArrayList<>();
            if (cells != null) {
                for (CellInfo cell : cells) {
                    if (cell.isRegistered() == registered) {
                        found.add(describeCell(cell));
                    }
                }
            }
            return found.isEmpty() ? defaultValue : android.text.TextUtils.join(",", found);
        } catch (Throwable e) {
            logError(e);
            return defaultValue;
        }
    }

    /**
     * The middle field is the tracking or location area code (the network ID for CDMA), and the
     * last is the cell or base-station ID. Any other CellInfo subclass becomes just "other".
     */
    private static String describeCell(CellInfo cell) {
        if (cell instanceof CellInfoLte) {
            CellIdentityLte id = ((CellInfoLte) cell).getCellIdentity();
            return "lte:" + id.getTac() + ":" + id.getCi();
        } else if (cell instanceof CellInfoGsm) {
            CellIdentityGsm id = ((CellInfoGsm) cell).getCellIdentity();
            return "gsm:" + id.getLac() + ":" + id.getCid();
        } else if (cell instanceof CellInfoWcdma) {
            CellIdentityWcdma id = ((CellInfoWcdma) cell).getCellIdentity();
            return "wcdma:" + id.getLac() + ":" + id.getCid();
        } else if (cell instanceof CellInfoCdma) {
            CellIdentityCdma id = ((CellInfoCdma) cell).getCellIdentity();
            return "cdma:" + id.getNetworkId() + ":" + id.getBasestationId();
        }
        return "other";
    }

    private boolean hasLocationPermission() {
        return PermissionUtils.hasPermission(Manifest.permission.ACCESS_COARSE_LOCATION, context)
                || PermissionUtils.hasPermission(Manifest.permission.ACCESS_FINE_LOCATION, context);
    }

    public String getLanguage() {
        // Reads the current configuration locale on every call, so a null context throws here.
        return context.getResources().getConfiguration().locale.getLanguage();
    }

    public String getCountry(){
        return context.getResources().getConfiguration().locale.getCountry();
    }

    // Returns "1" when an HTTP proxy host and port are configured, otherwise "0"
    public String getProxyState() {
        String proxyInfo = "0";
        try {
            String proxyHost = System.getProperty("http.proxyHost");
            String proxyPort = System.getProperty("http.proxyPort");
            int port = Integer.parseInt(proxyPort != null ? proxyPort : "-1");

            if ((proxyHost != null) && (port != -1)) {
                proxyInfo = "1";
            }
        } catch (Throwable e) {
            logError(e);
        }

        return proxyInfo;
    }
    
    
    public String getVpnState() {
        // Only "1" is ever stored, so a "0" result makes every later call scan the interfaces
        // again.
        if(store.getVpnState().isEmpty()) {
            try {
                Enumeration<NetworkInterface> niList = NetworkInterface.getNetworkInterfaces();
                if(niList!=null) {
                    for (NetworkInterface intf : Collections.list(niList)) {
                        // an active tun0 interface or any ppp0 interface counts as a VPN
                        if ((intf.isUp() && intf.getInterfaceAddresses().size() != 0 && "tun0".equals(intf.getName()))
                                || "ppp0".equals(intf.getName())) {
                            store.setVpnState("1");
                            return "1";
                        }
                    }
                    return "0";
                }
                
            } catch (Throwable e) {
                logError(e);
            }
            return "0";
        } else {
            return store.getVpnState();
        }
    }
    
    public String getTimeZone() {
        // Returned as "" if building the string throws, rather than defaultValue.
        String timeZone = "";
        if(store.getTimeZone().isEmpty()) {
            try {
                TimeZone tz = TimeZone.getDefault();

                StringBuilder timeZoneBuilder = new StringBuilder();

                // The format is "[short standard-time name,ID]", for example
                // "[CET,Europe/Berlin]". Passing false means the non-daylight name is used.
                timeZoneBuilder.append("[")
                    .append(tz.getDisplayName(false, TimeZone.SHORT))
                    .append(",")
                    .append(tz.getID())
                    .append("]");

                timeZone = timeZoneBuilder.toString();
                
                store.setTimeZone(timeZone);
            } catch (Throwable e) {
                logError(e);
            }

        } else {
            timeZone = store.getTimeZone();
        }

        return timeZone;
    }
    
    @SuppressLint("MissingPermission")
    public String getMacAddress() {
        if(store.getMacAddress().isEmpty()) {
            // Without Wi-Fi-state permission no path is tried and nothing is stored.
            if (!PermissionUtils.hasPermission(Manifest.permission.ACCESS_WIFI_STATE, context)) {
                return defaultValue;
            }

            // Three strategies depend on the API level. API 23 exactly reads wlan0's sysfs address
            // through a shell process, earlier levels ask WifiManager, and later levels read
            // wlan0's hardware address from NetworkInterface.
            if (Build.VERSION.SDK_INT == Build.VERSION_CODES.M) {
                Process process = null;
                try {
                    process = Runtime.getRuntime().exec("cat /sys/class/net/wlan0/address");
                    InputStreamReader ins = new InputStreamReader(process.getInputStream(), "utf-8");
                    final LineNumberReader lineNumberReader = new LineNumberReader(ins);
                    String mac = lineNumberReader.readLine();
                    if (mac == null) {
                        return defaultValue;
                    }
                    if (!mac.contains(":")){
                        return defaultValue;
                    }

                    // A valid MAC line is 17 characters: six two-digit hex groups plus five
                    // colons.
                    if (mac.length() != 17){
                        return defaultValue;
                    }
                    lineNumberReader.close();
                    ins.close();
                    process.destroy();

                    mac = mac.replace("=", "")
                        .replace("&", "")
                        .toLowerCase(Locale.getDefault());
                    store.setMacAddress(mac);
                    return store.getMacAddress();
                } catch (Throwable e) {
                    logError(e);
                    return defaultValue;
                } finally {
                    // Runs on every exit from the try, including the early returns, so the process
                    // stream is closed and the process destroyed each time.
                    if (process != null) {
                        try {
                            process.getInputStream().close();
                        } catch (Throwable ignored) {
                        }
                        process.destroy();
                    }
                }
            } else if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
                try {
                    if (context == null) {
                        return defaultValue;
                    } else {
                        WifiManager wifiManager = (WifiManager) context.getApplicationContext().getSystemService(context.WIFI_SERVICE);
                        // A null WifiManager or MAC throws here and is caught, giving
                        // defaultValue.
                        String macAddress = wifiManager.getConnectionInfo().getMacAddress();
                        macAddress = macAddress.replace("=", "").replace("&", "")
                            .toLowerCase(Locale.getDefault());

                        store.setMacAddress(macAddress);
                        return store.getMacAddress();
                    }
                } catch (Throwable e) {
                    logError(e);
                    return defaultValue;
                }
            } else {
                try {
                    List<NetworkInterface> all = Collections.list(NetworkInterface.getNetworkInterfaces());
                    for (NetworkInterface nif : all) {
                        // Only an interface named wlan0 (any case) is used. If none exists,
                        // defaultValue is returned.
                        if (nif.getName().equalsIgnoreCase("wlan0")) {
                            byte[] macBytes = nif.getHardwareAddress();
                            if (macBytes == null) {
                                return defaultValue;
                            }
                            StringBuilder macBuilder = new StringBuilder();
                            for (byte b : macBytes) {
                                // %02X on a Byte prints its unsigned two-digit value, so 0xAB
                                // becomes "AB:". The trailing colon is then removed, and the whole
                                // string is lowercased.
                                macBuilder.append(String.format("%02X:", b));
                            }
                            if (macBuilder.length() > 0) {
                                macBuilder.deleteCharAt(macBuilder.length() - 1);
                            }

                            String mac = macBuilder.toString().toLowerCase(Locale.getDefault());
                            store.setMacAddress(mac);
                            return store.getMacAddress();
                        }
                    }
                    return defaultValue;
                } catch (Throwable e) {
                    logError(e);
                    return defaultValue;
                }
            }
        } else {
            return store.getMacAddress();
        }
    }

    public String getWifiScanInfo() {
        // The JSON is stored even when no networks qualify ("[]"), so later calls do not read the
        // scan list again.
        if(store.getWifiScanInfo().isEmpty()) {
            List<ScanResult> scanResults = scanWifi(context);
            List<WifiScanItem> nearbyWifiList = buildWifiList(scanResults);
            Gson gson = new Gson();
            String nearbyWifiInfo = gson.toJson(nearbyWifiList);
            store.setWifiScanInfo(nearbyWifiInfo);
        }
        return store.getWifiScanInfo();
    }

    @SuppressLint("MissingPermission")
    private List<ScanResult> scanWifi(Context context){
        List<ScanResult> scanResults = new ArrayList<>();
        if (PermissionUtils.hasPermission(Manifest.permission.ACCESS_WIFI_STATE, this.context)
            && (PermissionUtils.hasPermission(Manifest.permission.ACCESS_COARSE_LOCATION, this.context)
            || PermissionUtils.hasPermission(Manifest.permission.ACCESS_FINE_LOCATION, this.context)))
        {
            if (null == context) {
                return scanResults;
            }
            WifiManager wifiManager = (WifiManager) context.getApplicationContext().getSystemService(context.WIFI_SERVICE);
            if (null == wifiManager) {
                return scanResults;
            }
            // Returns the last scan results the system holds. No new scan is started.
            List<ScanResult> res = wifiManager.getScanResults();
            if (null == res) {
                return scanResults;
            }
            scanResults = res;
        }
        return scanResults;
    }
    private List<WifiScanItem> buildWifiList(List<ScanResult> scanResults) {
        List<WifiScanItem> wifiScanList = new ArrayList<WifiScanItem>();
        if (null != scanResults && scanResults.size() > 0) {
            // strongest signal first
            Collections.sort(scanResults, (first, second) -> second.level - first.level);
            // Keeps at most three entries. For levels -70, -40, -55 and -90, the entries at -40,
            // -55 and -70 are kept.
            for (int i = 0; i < 3 && i < scanResults.size(); i++) {
                wifiScanList.add(new WifiScanItem(scanResults.get(i).SSID, scanResults.get(i).BSSID));
            }
        }
        return wifiScanList;
    }
}
