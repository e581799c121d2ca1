/*
 * The constructor creates the HttpDns resolver with the message callback, the current network
 * state and a new cache, and it registers the network receiver. lookup asks HttpDns only when a
 * filter is set and accepts the host. A non-null record list becomes addresses tagged with the
 * host name; a null one is reported to the callback, and the host then goes to the local dns.
 */
package com.meituan.android.httpdns;

import android.content.Context;

import com.squareup.okhttp.Dns;

import java.net.InetAddress;
import java.net.Proxy;
import java.net.UnknownHostException;
import java.util.ArrayList;
import java.util.List;

/**
 * An okhttp Dns: hosts that the filter accepts are resolved by HttpDns, every other host, or one
 * HttpDns cannot answer, by the local dns.
 */
public class DnsResolver implements Dns {
    private final HttpDnsResolver httpDnsResolver;
    private final LocalDnsResolver localDnsResolver = new LocalDnsResolver();
    private final DnsHostFilter hostFilter;
    private final DnsMessageCallback callback;

    private DnsResolver(Builder builder, Context context) {
        this.callback = builder.callback;
        this.hostFilter = builder.hostFilter;
        this.httpDnsResolver = new HttpDnsResolver(callback, NetworkMonitor.getNetState(context), new DnsCache());
        this.httpDnsResolver.setProxy(builder.proxy);
        // This runs for each resolver built, but the receiver is added only once per application
        // context.
        NetworkStateReceiver.register(context);
    }

    @Override
    public List<InetAddress> lookup(String hostname) throws UnknownHostException {
        // Without a filter, every host goes to the local dns.
        if (hostFilter != null && hostFilter.accept(hostname)) {
            List<DnsRecord> records = httpDnsResolver.resolve(hostname);
            // An empty list counts as an answer, so lookup then returns no addresses and does not
            // fall back to the local dns.
            if (records != null) {
                List<InetAddress> addresses = new ArrayList<>();
                for (DnsRecord record : records) {
                    // The record holds an ip literal, so no lookup happens here.
                    addresses.add(InetAddress.getByAddress(hostname, InetAddress.getByName(record.getIp()).getAddress()));
                }
                return addresses;
            }
            callback.onMessage("httpdns failed for " + hostname + ", using local dns");
        }
        return localDnsResolver.resolveAll(hostname);
    }

    public static class Builder {
        /**
         * The no-op default lets lookup report failures when no callback was set.
         */
        private DnsMessageCallback callback = DnsMessageCallback.NO_OP;
        private DnsHostFilter hostFilter;
        private Proxy proxy;

        public Builder messageCallback(DnsMessageCallback callback) {
            this.callback = callback;
            return this;
        }

        public Builder hostFilter(DnsHostFilter hostFilter) {
            this.hostFilter = hostFilter;
            return this;
        }

        /**
         * The proxy the HttpDns queries go through.
         */
        public Builder proxy(Proxy proxy) {
            this.proxy = proxy;
            return this;
        }

        public DnsResolver build(Context context) {
            return new DnsResolver(this, context);
        }
    }
}
