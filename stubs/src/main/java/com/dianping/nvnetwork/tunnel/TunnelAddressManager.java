// Stand-in for NVNetwork's tunnel server list: the addresses set for this run or sent by the tunnel server, tried from the current index, bad ones left out, and whether a push connection races them.
package com.dianping.nvnetwork.tunnel;

import android.content.Context;

import java.net.InetSocketAddress;
import java.net.SocketAddress;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

public class TunnelAddressManager {

    public static class AddressSource {
        public final List<SocketAddress> addresses;
        /**
         * 3 races the addresses against each other; any other mode tries them in turn.
         */
        public final int connectMode;

        AddressSource(List<SocketAddress> addresses, int connectMode) {
            this.addresses = addresses;
            this.connectMode = connectMode;
        }
    }

    private static TunnelAddressManager instance;

    private final List<SocketAddress> addresses = new ArrayList<SocketAddress>();
    private final Set<String> badIps = new HashSet<String>();
    private int index;
    private int connectMode;

    public static synchronized TunnelAddressManager getInstance(Context context) {
        if (instance == null) {
            instance = new TunnelAddressManager();
        }
        return instance;
    }

    /**
     * The tunnel servers to connect to; the list replaces the earlier one and its bad marks.
     */
    public synchronized void setAddresses(List<SocketAddress> list) {
        addresses.clear();
        addresses.addAll(list);
        badIps.clear();
        index = 0;
    }

    public synchronized void reportBadAddress(String ip) {
        badIps.add(ip);
    }

    public synchronized void setAddressIndex(int index) {
        this.index = index;
    }

    public synchronized void setConnectMode(int mode) {
        connectMode = mode;
    }

    /**
     * The addresses from the current index on, wrapping round, without the ones reported bad
     * unless all of them are.
     */
    public synchronized AddressSource getAddressSource() {
        List<SocketAddress> all = new ArrayList<SocketAddress>();
        List<SocketAddress> good = new ArrayList<SocketAddress>();
        for (int i = 0; i < addresses.size(); i++) {
            SocketAddress a = addresses.get((index + i) % addresses.size());
            all.add(a);
            if (!(a instanceof InetSocketAddress && ((InetSocketAddress) a).getAddress() != null
                    && badIps.contains(((InetSocketAddress) a).getAddress().getHostAddress()))) {
                good.add(a);
            }
        }
        return new AddressSource(good.isEmpty() ? all : good, connectMode);
    }
}
