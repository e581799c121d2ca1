// Stand-in for NVNetwork's service: each Request goes through the failover link (idle tunnel or plain HTTP) and plain HTTP is handed to OkHttp 3.
package com.dianping.nvnetwork;

import android.content.Context;

import com.dianping.nvnetwork.service.RxService;

import dianping.com.idleshark.tunnel.FailoverInterceptor;

import java.net.InetSocketAddress;
import java.net.Proxy;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.TimeUnit;

import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.RequestBody;
import okhttp3.internal.http.HttpMethod;
import okio.Okio;

public class NVNetworkService {

    private static final OkHttpClient CLIENT = new OkHttpClient.Builder()
            .connectTimeout(15, TimeUnit.SECONDS)
            .readTimeout(30, TimeUnit.SECONDS)
            .build();

    private static volatile Map<String, String> defaultHeaders = new HashMap<String, String>();

    private final RxService service;

    public NVNetworkService(Context context) {
        service = new FailoverInterceptor(context);
    }

    /**
     * Headers every request carries unless it sets them itself.
     */
    public static void setDefaultHeaders(Map<String, String> headers) {
        defaultHeaders = new HashMap<String, String>(headers);
    }

    /**
     * Closes the idle connections, so later requests resolve and connect anew.
     */
    public static void resetConnections() {
        CLIENT.connectionPool().evictAll();
    }

    /**
     * Runs the request, with the default headers it does not set itself, on the calling thread
     * through the failover link: the idle tunnel in idle mode, else HTTP.
     */
    public Response execSync(Request request) {
        if (NetworkConfig.getInstance().takeNeedReset()) {
            resetConnections();
        }
        HashMap<String, String> headers = new HashMap<String, String>(defaultHeaders);
        headers.putAll(request.headers());
        return service.exec(request.newBuilder().headers(headers).build()).toBlocking().first();
    }

    /**
     * Sends the request by HTTP. A transport failure gives status -1 and the exception as error;
     * any HTTP answer is returned with its status.
     */
    public static Response execHttp(Request request) {
        OkHttpClient client = clientFor(request);
        try {
            delay();
            okhttp3.Request.Builder builder = new okhttp3.Request.Builder().url(request.url());
            for (Map.Entry<String, String> h : request.headers().entrySet()) {
                if (h.getValue() != null) {
                    builder.header(h.getKey(), h.getValue());
                }
            }
            String method = request.method() == null ? "GET" : request.method().toUpperCase();
            RequestBody body = null;
            if (request.input() != null || HttpMethod.requiresRequestBody(method)) {
                String type = request.headers().get("Content-Type");
                body = RequestBody.create(MediaType.parse(type != null ? type : "application/x-www-form-urlencoded"),
                        request.input() == null ? new byte[0] : Okio.buffer(Okio.source(request.input())).readByteArray());
            }
            builder.method(method, body);
            okhttp3.Response r = client.newCall(builder.build()).execute();
            try {
                HashMap<String, String> headers = new HashMap<String, String>();
                for (String name : r.headers().names()) {
                    headers.put(name, r.header(name));
                }
                return new Response(r.code(), headers, r.body() == null ? null : r.body().bytes(), null);
            } finally {
                r.close();
            }
        } catch (Exception e) {
            return new Response(-1, new HashMap<String, String>(), null, e);
        }
    }

    private static OkHttpClient clientFor(Request request) {
        String debugProxy = DebugNetworkConfig.getProxyIp();
        boolean useDebugProxy = request.proxy() == null && debugProxy != null && !debugProxy.isEmpty();
        if (request.timeout() <= 0 && request.proxy() == null && !useDebugProxy && request.sslSocketFactory() == null
                && request.hostnameVerifier() == null) {
            return CLIENT;
        }
        OkHttpClient.Builder b = CLIENT.newBuilder();
        if (request.timeout() > 0) {
            b.readTimeout(request.timeout(), TimeUnit.MILLISECONDS).connectTimeout(request.timeout(), TimeUnit.MILLISECONDS);
        }
        if (request.proxy() != null) {
            b.proxy(request.proxy());
        } else if (useDebugProxy) {
            b.proxy(new Proxy(Proxy.Type.HTTP, InetSocketAddress.createUnresolved(debugProxy, DebugNetworkConfig.getProxyPort())));
        }
        if (request.sslSocketFactory() != null) {
            b.sslSocketFactory(request.sslSocketFactory());
        }
        if (request.hostnameVerifier() != null) {
            b.hostnameVerifier(request.hostnameVerifier());
        }
        return b.build();
    }

    private static void delay() throws InterruptedException {
        int delay = NetworkDebugConfig.getNetworkDelay();
        if (delay > 0) {
            Thread.sleep(delay);
        }
    }
}
