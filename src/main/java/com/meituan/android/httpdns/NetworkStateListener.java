package com.meituan.android.httpdns;

/**
 * Listener for network state changes, registered with {@link com.meituan.android.httpdns.NetworkStateReceiver}
 */
interface NetworkStateListener {

    void onNetworkChanged(NetworkMonitor.NetState netState);
}
