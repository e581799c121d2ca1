package com.meituan.android.httpdns;

import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;

import java.util.ArrayList;
import java.util.List;

/**
 * A utility class to parse dns response json string to {@link DnsResult}
 */
class DnsResultParser {
    static DnsResult parseResult(String result) {
        DnsResult dnsResult;
        try {
            dnsResult = new Gson().fromJson(result, DnsResult.class);
            if (dnsResult != null && dnsResult.getDnsrecords() != null) {
                for (DnsRecord record : dnsResult.getDnsrecords()) {
                    record.setExpireTime(System.currentTimeMillis() + record.getTtl() * 1000L);
                }
            } else {
                dnsResult = null;
            }
        } catch (JsonSyntaxException e) {
            dnsResult = null;
        }
        return dnsResult;
    }

    /**
     * dns response may have all host records ({@link DnsResult#getDnsrecords()}),
     * use current host to filter the needed records
     */
    static List<DnsRecord> filterRecords(String host, DnsResult result) {
        List<DnsRecord> records = new ArrayList<>();
        if (result.getDnsrecords() != null) {
            for (DnsRecord rcd : result.getDnsrecords()) {
                if (rcd.getName().equals(host)) {
                    records.add(rcd);
                }
            }
        }
        return records;
    }
}
