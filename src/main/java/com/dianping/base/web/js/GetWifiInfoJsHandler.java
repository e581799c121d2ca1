/*
 * Sends the current Wi-Fi connection's SSID as "ssid", or JSON null when there is no connection
 * info. It also sends the hardware address of the "wlan0" interface as "mac". Any exception leads
 * to a callback that adds status "fail" to whatever keys were already put.
 */
package com.dianping.base.web.js;

import android.content.Context;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;

import com.dianping.titans.js.handlers.BaseJsHandler;

import java.net.NetworkInterface;
import java.net.SocketException;
import java.util.Enumeration;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 获取 WiFi 信息的 handler
 * <p/>
 * 回调字段：{"ssid": "myfifi", "mac": "AA:AA:AA:AA"}
 */
public class GetWifiInfoJsHandler extends BaseJsHandler {
    @Override
    public void exec() {
        JSONObject obj = new JSONObject();
        try {
            WifiManager wifiManager = (WifiManager) jsHost().getActivity().getSystemService(Context.WIFI_SERVICE);
            WifiInfo wifiInfo = wifiManager.getConnectionInfo();
            if (null != wifiInfo) {
                obj.put("ssid", wifiInfo.getSSID());
            } else {
                // JSONObject.NULL keeps the "ssid" key present with a null value instead of
                // leaving it out.
                obj.put("ssid", JSONObject.NULL);
            }
            obj.put("mac", macAddress());
            jsCallback(obj);
        } catch (Exception e) {
            e.printStackTrace();
            try {
                obj.put("status", "fail");
            } catch (JSONException e1) {
                e1.printStackTrace();
            }
            jsCallback(obj);
        }
    }

    /**
     * Walks every network interface, formats each hardware address, and keeps only the one named
     * "wlan0". Returns null when no such interface exists or when it reports no address.
     */
    public static String macAddress() throws SocketException {
        String macSerial = null;
        //获取本地的所有网络接口(even wifi)
        Enumeration<NetworkInterface> interfaces = NetworkInterface.getNetworkInterfaces();
        while (interfaces.hasMoreElements()) {
            NetworkInterface nwi = interfaces.nextElement();
            byte[] macBytes = nwi.getHardwareAddress();
            // Interfaces without a hardware address, such as loopback, are skipped.
            if (macBytes == null || macBytes.length == 0) {
                continue;
            }
            StringBuilder mac = new StringBuilder();
            for (byte b : macBytes) {
                // A negative byte prints as its unsigned value, so bytes {10, -1} become "0A:FF:"
                // before the trailing colon is removed.
                mac.append(String.format("%02X:", b));
            }
            if (mac.length() > 0) {
                // Drops the final colon left by the loop.
                mac.deleteCharAt(mac.length() - 1);
            }
            String interfaceName = nwi.getName();
            if (interfaceName.equals("wlan0")) {
                macSerial = mac.toString();
            }
        }
        return macSerial;
    }
}
