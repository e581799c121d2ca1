/*
 * Supplies the networking objects for dependency injection: an OkHttpClient with host-override,
 * common-parameter and optional body-logging interceptors, a Retrofit on top of it with RxJava
 * call adapters and lenient Gson parsing, and the AccountApi created from that Retrofit. The base
 * URL comes from a static field that is read only when Retrofit is provided, so switchHost has to
 * run before the first injection. Since Retrofit is a singleton, it keeps whatever host was set at
 * that moment.
 */
package com.meituan.epassport.network;

import android.content.Context;

import com.meituan.epassport.utils.Logger;
import com.meituan.epassport.network.interceptor.CommonParamsInterceptor;
import com.meituan.epassport.network.interceptor.HostOverrideInterceptor;
import com.meituan.epassport.network.api.AccountApi;

import dagger.Provides;

import java.util.concurrent.TimeUnit;

import okhttp3.logging.HttpLoggingInterceptor;
import okhttp3.OkHttpClient;

import retrofit2.Retrofit;
import retrofit2.adapter.rxjava.RxJavaCallAdapterFactory;
import retrofit2.converter.gson.GsonConverterFactory;

@dagger.Module
public class ApiModule {

    public static final String DEV_HOST = "http://dev.example";
    public static final String BETA_HOST = "http://beta.example";
    public static final String PROD_HOST = "https://prod.example";

    /**
     * Starts as the production host and is read each time provideRetrofit builds a Retrofit.
     */
    private static String baseUrl= PROD_HOST;


    /**
     * Selects the development host when isDev is true and the production host otherwise; a
     * Retrofit built before the call keeps its old base URL.
     */
    public static void switchHost(boolean isDev) {
        if (isDev) {
            baseUrl = DEV_HOST;
        } else {
            baseUrl = PROD_HOST;
        }
    }

    @Provides
    @javax.inject.Singleton
    OkHttpClient provideOkHttpClient(Context context) {

        OkHttpClient.Builder builder = new OkHttpClient.Builder();


        HttpLoggingInterceptor httpLoggingInterceptor = new HttpLoggingInterceptor();
        httpLoggingInterceptor.setLevel(HttpLoggingInterceptor.Level.BODY);

        // Interceptors run in the order they are added, so the host is rewritten first, the common
        // parameters and sign come next, and the logger sees the finished request.
        builder.addInterceptor(new HostOverrideInterceptor());
        builder.addInterceptor(new CommonParamsInterceptor(context));
        if (Logger.enabled) {
            builder.addInterceptor(httpLoggingInterceptor);
        }

        builder.connectTimeout(60 * 1000L, TimeUnit.MILLISECONDS)
                .readTimeout(60 * 1000L, TimeUnit.MILLISECONDS);

        return builder.build();
    }

    @Provides
    @javax.inject.Singleton
    Retrofit provideRetrofit(OkHttpClient okHttpClient) {

        com.google.gson.Gson gson = new com.google.gson.GsonBuilder().setLenient().create();

        Retrofit.Builder builder = new Retrofit.Builder();
        builder
                .client(okHttpClient)
                .baseUrl(baseUrl)
                .addCallAdapterFactory(RxJavaCallAdapterFactory.create())
                .addConverterFactory(GsonConverterFactory.create(gson));

        return builder.build();
    }

    @Provides
    @javax.inject.Singleton
    AccountApi provideApiService(Retrofit retrofit) {

        return retrofit.create(AccountApi.class);
    }



}
