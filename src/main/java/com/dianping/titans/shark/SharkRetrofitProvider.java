package com.dianping.titans.shark;

import com.sankuai.meituan.retrofit2.Retrofit;
import com.sankuai.meituan.retrofit2.raw.RawCall;

/**
 * Retrofit over the host's shark call factory; the calls give absolute urls.
 */
public final class SharkRetrofitProvider {

    private static final SharkRetrofitProvider instance = new SharkRetrofitProvider();

    private Retrofit retrofit;
    private RawCall.Factory factory;

    public static SharkRetrofitProvider getInstance() {
        return instance;
    }

    /**
     * Null until the host has set a factory provider that gives a factory.
     */
    public synchronized Retrofit getRetrofit() {
        RawCall.Factory current = RawCallFactoryHolder.getFactory() == null ? null
                : RawCallFactoryHolder.getFactory().createFactory();
        if (current == null) {
            return null;
        }
        if (retrofit == null || current != factory) {
            factory = current;
            retrofit = new Retrofit.Builder().baseUrl("http://i.example").callFactory(current).build();
        }
        return retrofit;
    }

    private SharkRetrofitProvider() {
    }
}
