package com.dianping.titans.dns;

import android.annotation.TargetApi;
import android.content.Context;
import android.net.Uri;
import android.os.Build;
import android.text.TextUtils;
import android.webkit.WebResourceResponse;

import com.dianping.titans.cache.MimeTypeInputStream;
import com.meituan.android.httpdns.DnsHostFilter;
import com.meituan.android.httpdns.DnsMessageCallback;
import com.meituan.android.httpdns.DnsResolver;
import com.squareup.okhttp.Headers;
import com.squareup.okhttp.OkHttpClient;
import com.squareup.okhttp.Request;
import com.squareup.okhttp.Response;
import com.squareup.okhttp.internal.tls.OkHostnameVerifier;

import java.io.IOException;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;

import javax.net.ssl.HostnameVerifier;
import javax.net.ssl.SSLSession;

/**
 * Used for loading resources via http-dns.
 */
public final class DnsResourceLoader {

    /** The ABTest key.*/
    public static final String DNS_AB_TEST_KEY = "ab_a_780_titansx_custom_dns";
    /** The app's context.*/
    private Context appContext;

    /** The HTTP client's hostname verifier.*/
    private HostnameVerifier hostnameVerifier;

    /** The hosts list.*/
    private final List<String> staticHosts = Arrays.asList(
            "static.assets.example",
            "mstatic.assets.example",
            "combo.assets.example",
            "mcombo.assets.example",
            "xstatic.assets.example",
            "paystatic.assets.example"
    );

    /** The lazily created OK HTTP client.*/
    private OkHttpClient httpClient;

    /**
     * Keeps only the application context, so the loader never holds on to the Context that was
     * passed in.
     */
    public DnsResourceLoader(final Context context) {
        appContext = context.getApplicationContext();
    }

    /**
     * Filters the given url.
     *
     * @param url The given url.
     * @return The data represented by the given url, wrapped to a {@link MimeTypeInputStream} object,
     *         or null if the url is not a static host url or an error occured.
     */
    public final MimeTypeInputStream interceptRequest(final String url) {
        // The WebResourceResponse constructor that takes a status code needs API 21. Below that,
        // and for hosts that are not static, this returns null.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            if (isStaticHost(url)) {
                return fetchResponse(url);
            }
        }
        return null;
    }

    /**
     * Fetches data from the network.
     *
     * @param url The URL to be fetched.
     * @return The data corresponding to the URL, warpped to a {@link MimeTypeInputStream}
     *         object.
     */
    private MimeTypeInputStream fetchResponse(final String url) {
        MimeTypeInputStream inputStream = null;
        if (!TextUtils.isEmpty(url)) {
            final OkHttpClient okHttpClient = getHttpClient();
            final Request okRequest = new Request.Builder().url(url).build();
            Response okResponse = null;
            try {
                // An IOException leaves okResponse null, so the method returns null.
                okResponse = okHttpClient.newCall(okRequest).execute();
            } catch (IOException ignore) {
            }
            if (okResponse != null) {
                if (okResponse.body() != null && okResponse.isSuccessful()) {
                    inputStream = buildResponse(okResponse);
                } else if (okResponse.body() != null) {
                    try {
                        okResponse.body().close();
                    } catch (IOException ignore) {
                    }
                }
            }
        }
        return inputStream;
    }

    /**
     * Builds response wrapped by WebResourceResponse according to okHttp's response.
     *
     * @param okResponse The network response via okHttp.
     * @return The constructed WebResourceResponse, which is used as the response data of given url.
     */
    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    private MimeTypeInputStream buildResponse(final Response okResponse) {
        MimeTypeInputStream result = null;
        if (okResponse != null) {
            try {
                String contentType = "";
                if (okResponse.headers() != null) {
                    // A missing header yields null, which the empty check below treats like "".
                    contentType = okResponse.headers().get("Content-Type");
                }
                if (TextUtils.isEmpty(contentType)) {
                    // Falls back to "javascript" when the response has no Content-Type.
                    contentType = "javascript";
                }
                final int statusCode = okResponse.code();
                String reasonPhrase = okResponse.message();
                if (TextUtils.isEmpty(reasonPhrase)) {
                    // WebResourceResponse rejects an empty reason phrase, so one is always
                    // supplied.
                    reasonPhrase = statusCode == 200 ? "Succeed" : "Unknown reason";
                }
                final WebResourceResponse response = new WebResourceResponse(contentType, "UTF-8",
                        statusCode, reasonPhrase, headersToMap(okResponse.headers()), okResponse.body().byteStream());
                result = new MimeTypeInputStream(contentType, okResponse.body().byteStream(),
                        MimeTypeInputStream.Type.HTTP_DNS, response);
            } catch (IOException ignore) {
            }
        }
        return result;
    }

    /**
     * Converts okHttp's headers to a key-value map.
     *
     * @param headers The okHttp's headers.
     * @return The key-value map.
     */
    private Map<String, String> headersToMap(final Headers headers) {
        // OkHttp's Headers.get returns the last value of a name. A header sent more than once
        // keeps only that last value.
        final Map<String, String> map = new HashMap<>();
        if (headers != null) {
            if (headers.size() > 0) {
                final Set<String> set = headers.names();
                if (set != null && set.size() > 0) {
                    for (String key : set) {
                        map.put(key, headers.get(key));
                    }
                }
            }
        }
        return map;
    }

    /**
     * Gets the OK HTTP client, creating it on first use.
     *
     * @return The OK HTTP client.
     */
    private OkHttpClient getHttpClient() {
        // Built on the first call only. Later calls reuse the same client, verifier wrapper and
        // resolver.
        if (httpClient == null) {
            httpClient = new OkHttpClient();
            // The wrapper below delegates to the client's own verifier, or to OkHostnameVerifier
            // when the client has none. It returns false if neither exists.
            hostnameVerifier = httpClient.getHostnameVerifier();
            if (hostnameVerifier == null) {
                hostnameVerifier = OkHostnameVerifier.INSTANCE;
            }
            httpClient.setHostnameVerifier(new HostnameVerifier() {
                @Override
                public boolean verify(final String hostname, final SSLSession session) {
                    boolean verified = false;
                    if (hostnameVerifier != null) {
                        verified = hostnameVerifier.verify(hostname, session);
                    }
                    return verified;
                }
            });
            // The resolver only handles hosts listed in staticHosts, and only while the AB
            // strategy is "b". Otherwise accept rejects every host.
            final DnsResolver dns = new DnsResolver.Builder()
                    .messageCallback(DnsMessageCallback.NO_OP)
                    .hostFilter(new DnsHostFilter(staticHosts) {
                        @Override
                        public synchronized boolean accept(String host) {
                            // The strategy is read on every accept call, so a change applies
                            // without rebuilding the client.
                            if (TextUtils.equals("b", com.meituan.android.base.abtestsupport.AbTestManager.getInstance(appContext).getStrategy(DNS_AB_TEST_KEY))) {
                                return super.accept(host);
                            } else {
                                return false;
                            }
                        }
                    })
                    .build(appContext);
            httpClient.setDns(dns);
        }
        return httpClient;
    }

    /**
     * Checks whether the given url points to a static host.
     *
     * @param url The given url.
     * @return True if the given url points to a static host, false otherwise.
     */
    public final boolean isStaticHost(final String url) {
        // Matches by suffix. For example, "img.static.assets.example" matches
        // "static.assets.example". Empty input, a missing host or any exception gives false.
        try {
            if (TextUtils.isEmpty(url)) {
                return false;
            }
            final Uri uri = Uri.parse(url);
            final String host = uri.getHost();
            if (TextUtils.isEmpty(host)) {
                return false;
            }
            // Cuts the host at the first '/' or, if there is none, at the first '\'. Example:
            // "static.assets.example\x" becomes "static.assets.example". A separator at index 0
            // leaves the host unchanged.
            int indexOfSlash = host.indexOf('/');
            if (indexOfSlash < 0) {
                indexOfSlash = host.indexOf('\\');
            }
            final String strippedHostName = indexOfSlash > 0 ? host.substring(0, indexOfSlash) : host;
            final String testHost = strippedHostName.toLowerCase(Locale.getDefault());
            for (String item : staticHosts) {
                if (testHost.endsWith(item)) {
                    return true;
                }
            }
            return false;
        } catch (Exception ignore) {
            return false;
        }
    }
}
