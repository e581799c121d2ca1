package com.meituan.android.httpdns;

/**
 * One record of the HttpDns answer: a host name, its ip address and the time to live in seconds.
 * The expire time is set when the answer is parsed.
 */
public class DnsRecord {
    private String name;
    private String ip;
    private int ttl;
    private long expireTime;

    public String getName() {
        return name;
    }

    public String getIp() {
        return ip;
    }

    public int getTtl() {
        return ttl;
    }

    public void setExpireTime(long expireTime) {
        this.expireTime = expireTime;
    }

    public boolean isExpired() {
        return System.currentTimeMillis() >= expireTime;
    }
}
