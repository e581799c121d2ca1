package com.meituan.android.httpdns;

import java.util.ArrayList;
import java.util.List;

/**
 * Decides which hosts are resolved by HttpDns; any other host goes to the local dns.
 */
public class DnsHostFilter {
    private final List<String> hosts;

    public DnsHostFilter(List<String> hosts) {
        this.hosts = hosts == null ? new ArrayList<String>() : hosts;
    }

    public synchronized boolean accept(String host) {
        return hosts.contains(host);
    }
}
