/*
 * Resolves a host through the system resolver and returns all of its addresses as a list.
 */
package com.meituan.android.httpdns;

import java.net.InetAddress;
import java.net.UnknownHostException;
import java.util.Arrays;
import java.util.List;

/**
 * Local dns by {@link InetAddress#getAllByName(String)}
 */
public class LocalDnsResolver {

    public List<InetAddress> resolveAll(String host) throws UnknownHostException {
        // Arrays.asList wraps the array in a fixed-size list, so callers cannot add or remove
        // entries.
        return Arrays.asList(InetAddress.getAllByName(host));
    }


}
