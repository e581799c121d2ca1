package com.tencent.cos;

/**
 * 服务域名: scheme ("http://"), host and port (":8080", or "") as BaseTask joins them.
 */
public class CosEndpoint {
    private final String scheme;
    private final String host;
    private final String port;

    public CosEndpoint(String scheme, String host, String port) {
        this.scheme = scheme;
        this.host = host;
        this.port = port;
    }

    public String getScheme() {
        return scheme;
    }

    public String getHost() {
        return host;
    }

    public String getPort() {
        return port;
    }
}
