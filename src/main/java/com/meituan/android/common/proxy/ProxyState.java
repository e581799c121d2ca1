/*
 * Caches whether JVM system properties name an HTTP or HTTPS proxy with both host and port; the
 * value stays false until refresh is called and changes only through refresh.
 */
package com.meituan.android.common.proxy;

/**
 * 获取网络代理状态
 */
public class ProxyState {
    private static boolean proxyEnabled = false;

    public static boolean isProxyEnabled() {
        return proxyEnabled;
    }

    /**
     * A host without its port, or a port without its host, does not count; an error from
     * System.getProperty, such as a SecurityException, keeps the previous value.
     */
    public static void refresh() {
        try {
            proxyEnabled = (System.getProperty("http.proxyHost") != null && System.getProperty("http.proxyPort") != null)
                    || (System.getProperty("https.proxyHost") != null && System.getProperty("https.proxyPort") != null);
        } catch (Throwable e) {
            e.printStackTrace();
        }
    }
}
