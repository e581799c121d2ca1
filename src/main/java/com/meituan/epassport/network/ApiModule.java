package com.meituan.epassport.network;

import android.content.Context;

import com.meituan.epassport.utils.Logger;
import com.meituan.epassport.network.interceptor.CommonParamsInterceptor;
import com.meituan.epassport.network.interceptor.HostOverrideInterceptor;
import com.meituan.epassport.network.api.AccountApi;

import dagger.Provides;

import java.util.concurrent.TimeUnit;

import okhttp3.logging.HttpLoggingInterceptor;
import okhttp3.z;

import retrofit2.m;

@dagger.f
public class ApiModule {

    public static final String DEV_HOST = "http://dev.example";
    public static final String BETA_HOST = "http://beta.example";
    public static final String PROD_HOST = "https://prod.example";

    private static String baseUrl= PROD_HOST;


    public static void switchHost(boolean isDev) {
        if (isDev) {
            baseUrl = DEV_HOST;
        } else {
            baseUrl = PROD_HOST;
        }
    }

    @Provides
    @javax.a.f
    z provideOkHttpClient(Context context) {

        z.a_2 builder = new z.a_2();


        HttpLoggingInterceptor httpLoggingInterceptor = new HttpLoggingInterceptor();
        httpLoggingInterceptor.a(HttpLoggingInterceptor.Level.BODY);

        builder.a(new HostOverrideInterceptor());
        builder.a(new CommonParamsInterceptor(context));
        if (Logger.enabled) {
            builder.a(httpLoggingInterceptor);
        }

        builder.a(60 * 1000L, TimeUnit.MILLISECONDS)
                .b(60 * 1000L, TimeUnit.MILLISECONDS);

        return builder.c();
    }

    @Provides
    @javax.a.f
    m provideRetrofit(z okHttpClient) {

        com.google.gson.e gson = new com.google.gson.f().g().j();

        m.a_2 builder = new m.a_2();
        builder
                .a(okHttpClient)
                .a(PROD_HOST)
                .a(retrofit2.adapter.rxjava.d.a())
                .a(retrofit2.a.a.a_2.a(gson));

        return builder.a();
    }

    @Provides
    @javax.a.f
    AccountApi provideApiService(m retrofit) {

        return retrofit.a(AccountApi.class);
    }



}
