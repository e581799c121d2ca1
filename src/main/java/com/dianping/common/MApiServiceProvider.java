/*
 * Supplies the network-service objects for the app's MApiServiceFactory. One is a
 * DefaultMApiService whose request rewriting adds behaviour for debug builds. The other is an
 * MApiServiceConfig that gives the tunnel service its monitoring settings, tokens, ids and default
 * headers. Subclasses supply the user agent, tokens, monitor app id and final request URL through
 * the abstract methods. In release builds requests go only through the parent transferRequest. In
 * debug builds each request also gets the stored slow-network level and delay, an optional HTTP
 * proxy, and, for ppe hosts, a TLS socket factory and hostname verifier from a lazily created
 * holder class.
 */
package com.dianping.common;

import android.content.Context;
import android.content.SharedPreferences;
import android.util.Log;

import com.dianping.apache.http.NameValuePair;
import com.dianping.apache.http.message.BasicNameValuePair;
import com.dianping.app.AppConfig;
import com.dianping.app.DpidManager;
import com.dianping.app.MApiServiceFactory;
import com.dianping.app.StatisticsManager;
import com.dianping.dataservice.mapi.MApiServiceConfig;
import com.dianping.dataservice.mapi.impl.DefaultMApiService;
import com.dianping.event.EventChannel;
import com.dianping.nvnetwork.NetworkDebugConfig;
import com.dianping.nvnetwork.Request;
import com.dianping.util.TextUtils;
import com.meituan.android.common.statistics.Statistics;

import java.net.InetSocketAddress;
import java.net.Proxy;
import java.net.SocketAddress;
import java.security.SecureRandom;
import java.util.ArrayList;
import java.util.List;

import javax.net.ssl.HostnameVerifier;
import javax.net.ssl.HttpsURLConnection;
import javax.net.ssl.SSLContext;
import javax.net.ssl.SSLSession;
import javax.net.ssl.SSLSocketFactory;

public abstract class MApiServiceProvider implements MApiServiceFactory {

    @Override
    public DefaultMApiService createMApiService(Context ctx) {
        return new DefaultMApiService(ctx) {
            @Override
            protected Request transferRequest(Request req) {
                if (AppConfig.isDebug()) {
                    // The default headers first, as on the release path.
                    req = super.transferRequest(req);
                    // The slow-network level and delay are static NetworkDebugConfig settings
                    // rewritten on every request, so a change to the debug options takes effect
                    // from the next request.
                    if (createMApiDebugService().isSlowNetworkEnabled()) {
                        NetworkDebugConfig.setSlowNetworkLevel(50);
                    } else {
                        NetworkDebugConfig.setSlowNetworkLevel(0);
                    }

                    NetworkDebugConfig.setNetworkDelay((int) createMApiDebugService().getNetworkDelay());

                    // This URL becomes the request URL in both builder branches below, and
                    // url.contains reads it, so a null from getRequestUrl would throw a
                    // NullPointerException.
                    String url = getRequestUrl(req);
                    Log.i("MJJ", "after url --->> " + url);
                    String ip = createMApiDebugService().getProxyHost();
                    int port = createMApiDebugService().getProxyPort();
                    Proxy proxy = null;
                    // A proxy is built only when a non-empty host and a positive port are both
                    // stored. For example, a host with port 0 leaves proxy null, and null is what
                    // the builder receives.
                    if (!TextUtils.isEmpty((CharSequence) ip) && port > 0) {
                        SocketAddress addr = new InetSocketAddress(ip,port);
                        proxy = new Proxy(Proxy.Type.HTTP, addr);
                    }

                    // ppe hosts are reached with the platform's default certificate and hostname checks
                    if (url.contains("ppe.")) {
                        return req.newBuilder().url(url).proxy(proxy).sslSocketFactory(SslConfigHolder.sslSocketFactory).hostnameVerifier(SslConfigHolder.hostnameVerifier).build();
                    } else {
                        return req.newBuilder().url(url).proxy(proxy).build();
                    }
                } else {
                    return super.transferRequest(req);
                }
            }
        };
    }

    @Override
    public MApiServiceConfig createTunnelMApiService(Context ctx, final EventChannel eventChannel) {
        // The context and user agent are captured as finals for the anonymous config. The user
        // agent is read once here and reused by every header list, while dpid, token and new token
        // are fetched again on each call.
        final Context context = ctx;
        final String userAgent = getUserAgent();
        return new MApiServiceConfig() {
            @Override
            public int monitorServiceAppId() {
                return getMonitorAppId();
            }

            @Override
            public String monitorServiceUrl() {
                // The monitor endpoint is fixed and does not depend on the context or the
                // subclass.
                return "http://203.0.113.10/broker-service/api/batch?";
            }

            @Override
            public EventChannel configService() {
                return eventChannel;
            }

            @Override
            public String token() {
                return getToken(context);
            }

            @Override
            public String newToken() {
                return getNewToken(context);
            }

            @Override
            public SharedPreferences debugSharedPreferences() {
                // Debug settings are kept in their own private SharedPreferences file.
                return context.getSharedPreferences("com.dianping.mapidebugagent", Context.MODE_PRIVATE);
            }

            @Override
            public String unionid() {
                return StatisticsManager.getInstance().getStatisticsId();
            }

            @Override
            public String dpid(boolean allowIdentifier) {
                return DpidManager.getInstance().resolveDpid(allowIdentifier);
            }

            @Override
            public List<NameValuePair> defaultHeaders() {
                List<NameValuePair> defaultHeaders = new ArrayList<NameValuePair>(7);
                defaultHeaders.add(new BasicNameValuePair("User-Agent", userAgent));
                defaultHeaders.add(new BasicNameValuePair("pragma-os", userAgent));
                defaultHeaders.add(new BasicNameValuePair("pragma-device", AppConfig.getDeviceInfo()));
                defaultHeaders.add(new BasicNameValuePair("pragma-uuid", AppConfig.getUuid()));
                defaultHeaders.add(new BasicNameValuePair("pragma-unionid", Statistics.getUnionId()));
                // A null value leaves the header out rather than sending it empty. dpid(true) is
                // resolved once for the check and again for the value that is added.
                if (dpid(true) != null) {
                    defaultHeaders.add(new BasicNameValuePair("pragma-dpid", dpid(true)));
                }
                if (token() != null) {
                    defaultHeaders.add(new BasicNameValuePair("pragma-token", token()));
                }
                if (newToken() != null) {
                    defaultHeaders.add(new BasicNameValuePair("pragma-newtoken", newToken()));
                }

                // Extra headers are appended after the defaults; a null list adds none.
                List<NameValuePair> extraHeaders = getExtraHeaders();
                if (extraHeaders != null) {
                    for (NameValuePair h : extraHeaders) {
                        defaultHeaders.add(h);
                    }
                }
                return defaultHeaders;
            }
        };
    }

    /**
     * The default returns null, meaning no extra headers. Subclasses may override it to append
     * headers to every tunnel request.
     */
    public List<NameValuePair> getExtraHeaders() {
        return null;
    }

    public abstract String getUserAgent();

    public abstract String getToken(Context ctx);

    public abstract int getMonitorAppId();

    /**
     * Used only on the debug path of transferRequest, to choose the URL the rebuilt request is
     * sent to.
     */
    public abstract String getRequestUrl(Request req);

    public abstract String getNewToken(Context ctx);

    /**
     * An SSLContext initialised with null key and trust managers uses the platform defaults. Any
     * failure is printed and null is returned, and that null is then what the ppe branch hands to
     * the builder.
     */
    private static SSLSocketFactory createSslSocketFactory() {
        SSLSocketFactory ssf = null;
        try {
            SSLContext sc = SSLContext.getInstance("TLS");
            sc.init(null, null, new SecureRandom());
            ssf = sc.getSocketFactory();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return ssf;
    }

    static class AcceptAllHostnameVerifier implements HostnameVerifier {

        @Override
        public boolean verify(String host, SSLSession session) {
            return true;
        }
    }


    /**
     * The holder class delays creating the factory and verifier until the ppe branch first reads
     * them, and JVM class initialisation makes that creation happen once.
     */
    private static class SslConfigHolder {
        private static SSLSocketFactory sslSocketFactory = createSslSocketFactory();
        private static HostnameVerifier hostnameVerifier = HttpsURLConnection.getDefaultHostnameVerifier();
    }
}
