/*
 * Wraps WifiManager to switch Wi-Fi on and off, hold a wifi lock, manage saved networks and expose
 * scan and connection data. Connection details come from a snapshot taken in the constructor and
 * do not follow later changes. Scan results and saved networks are filled only by scan().
 * createWifiLock must run before the lock methods.
 */
package com.dianping.base.util.misc;

import android.content.Context;
import android.net.wifi.ScanResult;
import android.net.wifi.WifiConfiguration;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;

import java.util.List;

public class WifiHelper
{
  private WifiManager wifiManager;
  private WifiInfo connectionInfo;
  private WifiManager.WifiLock wifiLock;
  private List<ScanResult> scanResults;
  private List<WifiConfiguration> configuredNetworks;

  public WifiHelper(Context context)
  {
    this.wifiManager = ((WifiManager)context.getSystemService("wifi"));
    this.connectionInfo = this.wifiManager.getConnectionInfo();
  }

  public boolean isWifiEnabled()
  {
    return this.wifiManager.isWifiEnabled();
  }

  public boolean enableWifi()
  {
    if (!this.wifiManager.isWifiEnabled()) {
      // Returns false both when enabling fails and when Wi-Fi is already on, whereas disableWifi
      // returns true when Wi-Fi is already off.
      return this.wifiManager.setWifiEnabled(true); }
    return false;
  }

  public boolean disableWifi()
  {
    if (!this.wifiManager.isWifiEnabled())
      return true;
    return this.wifiManager.setWifiEnabled(false);
  }

  public void acquireWifiLock()
  {
    this.wifiLock.acquire();
  }

  public void releaseWifiLock() {
    if (this.wifiLock.isHeld())
      this.wifiLock.release();
  }

  public void createWifiLock()
  {
    this.wifiLock = this.wifiManager.createWifiLock("flyfly");
  }

  public void scan() {
    this.wifiManager.startScan();
    // startScan only requests a scan; getScanResults returns the latest results the system holds,
    // which can predate this request.
    this.scanResults = this.wifiManager.getScanResults();
    this.configuredNetworks = this.wifiManager.getConfiguredNetworks();
  }

  public List<ScanResult> getScanResults() {
    return this.scanResults;
  }

  public List<WifiConfiguration> getConfiguredNetworks() {
    return this.configuredNetworks;
  }

  public StringBuilder dumpScanResults()
  {
    StringBuilder sb = new StringBuilder();
    // Requires an earlier scan(), since scanResults stays null until then. Each entry is prefixed
    // with a label and its 1-based number.
    for (int i = 0; i < this.scanResults.size(); i++) {
      sb.append("编号：" + (i + 1));
      sb.append(this.scanResults.get(i).toString());
      sb.append("\n");
    }
    return sb;
  }

  public int getRssi()
  {
    return this.connectionInfo == null ? Integer.MIN_VALUE : this.connectionInfo
      .getRssi();
  }

  public String getMacAddress()
  {
    return this.connectionInfo == null ? "" : this.connectionInfo
      .getMacAddress();
  }

  public String getBssid() {
    return this.connectionInfo == null ? null : this.connectionInfo
      .getBSSID();
  }

  public String getSsid() {
    return this.connectionInfo == null ? null : this.connectionInfo
      .getSSID();
  }

  public int getNetworkId() {
    return this.connectionInfo == null ? -1 : this.connectionInfo
      .getNetworkId();
  }

  public String getConnectionInfoText()
  {
    return this.connectionInfo == null ? null : this.connectionInfo
      .toString();
  }

  public int getIpAddress() {
    return this.connectionInfo == null ? 0 : this.connectionInfo
      .getIpAddress();
  }

  public boolean addAndEnableNetwork(WifiConfiguration wifiConfig)
  {
    int networkId = this.wifiManager.addNetwork(wifiConfig);
    // addNetwork returns -1 on failure, and that value is passed straight to enableNetwork. The
    // true argument asks the system to disable other networks.
    return this.wifiManager.enableNetwork(networkId, true);
  }

  public boolean disconnectNetwork(int netId) {
    this.wifiManager.disableNetwork(netId);
    return this.wifiManager.disconnect();
  }

  public boolean removeNetwork(int netId) {
    return this.wifiManager.removeNetwork(netId);
  }

  public void hideNetwork(int netId) {
    // netId is used as a position in the list from the last scan(). Only that in-memory object
    // changes; nothing is saved to the system.
    this.configuredNetworks.get(netId).hiddenSSID = true;
  }

  public void showNetwork(int netId) {
    this.configuredNetworks.get(netId).hiddenSSID = false;
  }
}
