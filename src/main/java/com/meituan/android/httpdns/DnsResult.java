package com.meituan.android.httpdns;

import java.util.List;

/**
 * The HttpDns server's answer: {"dnsrecords": [{"name", "ip", "ttl"}, ...]}
 */
public class DnsResult {
    private List<DnsRecord> dnsrecords;

    public List<DnsRecord> getDnsrecords() {
        return dnsrecords;
    }
}
