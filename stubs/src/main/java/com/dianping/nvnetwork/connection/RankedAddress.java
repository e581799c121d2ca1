// Stand-in for NVNetwork's ranked tunnel host: an address and its priority, higher first.
package com.dianping.nvnetwork.connection;

import java.net.SocketAddress;

public class RankedAddress {
    public final SocketAddress address;
    public final int priority;

    public RankedAddress(SocketAddress address, int priority) {
        this.address = address;
        this.priority = priority;
    }
}
