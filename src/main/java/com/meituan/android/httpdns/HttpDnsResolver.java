package com.meituan.android.httpdns;

import android.text.TextUtils;

import java.io.BufferedInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.net.HttpURLConnection;
import java.net.Proxy;
import java.net.URL;
import java.util.List;

/**
 * Resolve domain's ip address by HttpDns , cache via {@link DnsCache}
 */
public class HttpDnsResolver implements NetworkStateListener {

    private static final int DEFAULT_TIMEOUT = 1000;
    private static final String QUERY_URL = "http://203.0.113.15/query";

    Proxy proxy;
    DnsMessageCallback callback;

    private DnsCache cache;
    private int timeout = DEFAULT_TIMEOUT;


    /**
     * Init HttpDnsResolver ;
     *
     * @param callback the callback to listen httpDns state
     * @param state    current net state {@link NetworkMonitor.NetState}
     * @param dnsCache cache for resolved records
     */
    public HttpDnsResolver(DnsMessageCallback callback, NetworkMonitor.NetState state, DnsCache dnsCache) {
        this.callback = callback;
        updateTimeout(state);
        cache = dnsCache;
        NetworkStateReceiver.addListener(this);
    }

    /**
     * Get domain's ipAddress
     * first query cache , if no result query server with {@link java.net.HttpURLConnection}
     * but be aware of the extra blocking time!
     * see details in {@link HttpDnsResolver#queryServer(String)}
     *
     */
    public List<DnsRecord> resolve(String domain) {
        List<DnsRecord> records = null;
        if (!TextUtils.isEmpty(domain)) {
            List<DnsRecord> cached = cache.get(domain);
            if (cached != null) {
                records = cached;
            } else {
                List<DnsRecord> queried = queryServer(domain);
                if (queried != null && !queried.isEmpty()) {
                    cache.put(domain, queried);
                    records = queried;
                }
            }
        }
        return records;
    }

    public void setProxy(Proxy proxy) {
        this.proxy = proxy;
    }

    /**
     * Resolve ip address from server.
     *
     * @param domain the domain to query
     * @return null if network unavailable or response data not in right format
     */
    private List<DnsRecord> queryServer(String domain) {
        List<DnsRecord> records = null;

        String queryUrl = QUERY_URL + "?version=1&name=" + domain;
        URL url;
        try {
            url = new URL(queryUrl);
        } catch (Throwable throwable) {
            // invalid query url, nothing to resolve
            return records;
        }
        BufferedInputStream inputStream = null;
        ByteArrayOutputStream output = null;
        try {
            HttpURLConnection conn;
            if (proxy != null) {
                conn = (HttpURLConnection) url.openConnection(proxy);
            } else {
                conn = (HttpURLConnection) url.openConnection();
            }
            conn.setRequestMethod("GET");
            conn.setConnectTimeout(this.timeout);
            conn.setReadTimeout(this.timeout);
            conn.setDoInput(true);

            if (conn.getInputStream() != null) {
                inputStream = new BufferedInputStream(conn.getInputStream());
                output = new ByteArrayOutputStream();
                byte[] buffer = new byte[1024];
                int bytesRead;
                while ((bytesRead = inputStream.read(buffer)) != -1) {
                    output.write(buffer, 0, bytesRead);
                    output.flush();
                }
                String result = output.toString("UTF-8");
                DnsResult dnsResult = DnsResultParser.parseResult(result);
                if (dnsResult != null) {
                    records = DnsResultParser.filterRecords(domain, dnsResult);
                }
            }
        } catch (IOException e) {
            // network failure: records stay null
        } finally {
            if (inputStream != null) {
                try {
                    inputStream.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
            if (output != null) {
                try {
                    output.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
        return records;
    }



    @Override
    public void onNetworkChanged(NetworkMonitor.NetState state) {

        cache.clear();
        updateTimeout(state);
    }

    private void updateTimeout(NetworkMonitor.NetState state) {
        switch (state) {
            case NET_WIFI:
            case NET_4G:
                setTimeout(DEFAULT_TIMEOUT);
                break;
            case NET_3G:
            case NET_2G:
            case NET_UNKNOWN:
                setTimeout(DEFAULT_TIMEOUT * 10);
                break;
        }
    }

    private void setTimeout(int timeout) {
        this.timeout = timeout;
    }

}
