// Stand-in for the retrofit fork's URLConnection call factory: raw calls through an OkHttp client.
package com.sankuai.meituan.retrofit2.callfactory.urlconnection;

import com.sankuai.meituan.retrofit2.raw.RawCall;

import java.util.concurrent.TimeUnit;

import okhttp3.OkHttpClient;
import okhttp3.Request;

public final class UrlConnectionCallFactory implements RawCall.Factory {
    private final OkHttpClient client;

    private UrlConnectionCallFactory(OkHttpClient client) {
        this.client = client;
    }

    public static UrlConnectionCallFactory create() {
        return new UrlConnectionCallFactory(new OkHttpClient());
    }

    public static UrlConnectionCallFactory create(int connectTimeout, int readTimeout) {
        return new UrlConnectionCallFactory(new OkHttpClient.Builder()
                .connectTimeout(connectTimeout, TimeUnit.MILLISECONDS)
                .readTimeout(readTimeout, TimeUnit.MILLISECONDS)
                .build());
    }

    @Override
    public okhttp3.Call newCall(Request request) {
        return client.newCall(request);
    }
}
