/*
 * Builds a Retrofit for a given base URL, reusing one lazily created URL-connection call factory
 * and one Gson converter factory across every build.
 */
package com.sankuai.meituan.android.knb.parser;

import com.sankuai.meituan.retrofit2.Retrofit;
import com.sankuai.meituan.retrofit2.callfactory.urlconnection.UrlConnectionCallFactory;
import com.sankuai.meituan.retrofit2.converter.gson.GsonConverterFactory;
import com.sankuai.meituan.retrofit2.raw.RawCall;

public final class RetrofitProvider {

    private static RawCall.Factory rawCallFactory;

    private static GsonConverterFactory gsonConverterFactory;

    public static Retrofit buildRetrofit(String hostName) {
        if (rawCallFactory == null) {
            rawCallFactory = UrlConnectionCallFactory.create();
        }
        // The converter wraps GsonHolder's Gson, so ImageResult bodies pass through
        // ResponseDeserializer.
        initGsonConverter();
        // Each call returns a new Retrofit; only the two factories are shared.
        return new Retrofit.Builder()
                .baseUrl(hostName)
                .callFactory(rawCallFactory)
                .addConverterFactory(gsonConverterFactory)
                .build();
    }

    private static void initGsonConverter() {
        if (gsonConverterFactory == null) {
            gsonConverterFactory = GsonConverterFactory.create(GsonHolder.getInstance().getGson());
        }
    }

}
