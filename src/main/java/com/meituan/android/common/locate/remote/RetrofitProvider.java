package com.meituan.android.common.locate.remote;

import com.sankuai.meituan.retrofit2.Retrofit;

/**
 * The Retrofit the host app hands in for the locate API (its own call factory and base URL).
 * Without one the locator posts through its HttpClient.
 */
public class RetrofitProvider {
    private static volatile Retrofit retrofit;

    public static void setRetrofit(Retrofit hostRetrofit) {
        retrofit = hostRetrofit;
    }

    public static Retrofit getRetrofit() {
        return retrofit;
    }
}
