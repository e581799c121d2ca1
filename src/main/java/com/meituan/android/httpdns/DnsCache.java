/*
 * Maps each domain to its list of records, and every method is synchronized on the cache. get
 * returns a list only when none of its records has expired; a single expired record removes the
 * whole domain. put replaces any earlier list for the domain.
 */
package com.meituan.android.httpdns;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Resolved records by domain. A domain whose records have expired is dropped on read.
 */
public class DnsCache {
    private final Map<String, List<DnsRecord>> records = new HashMap<>();

    public synchronized List<DnsRecord> get(String domain) {
        List<DnsRecord> cached = records.get(domain);
        if (cached == null) {
            return null;
        }
        for (DnsRecord record : cached) {
            if (record.isExpired()) {
                records.remove(domain);
                return null;
            }
        }
        return cached;
    }

    public synchronized void put(String domain, List<DnsRecord> domainRecords) {
        records.put(domain, domainRecords);
    }

    public synchronized void clear() {
        records.clear();
    }
}
