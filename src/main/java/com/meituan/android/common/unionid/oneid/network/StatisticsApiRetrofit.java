/*
 * Holds one lazily built Retrofit client that sends JSON bodies to URLs given by the caller and
 * converts replies into ApiResponse with Gson. The call factory is chosen when the singleton is
 * constructed: the one passed to setCallFactory if set, otherwise the shared RawCallFactoryHolder
 * factory. setCallFactory therefore only affects an instance built after it is called, such as the
 * first one after reset.
 */
package com.meituan.android.common.unionid.oneid.network;

import com.sankuai.meituan.retrofit2.Call;
import com.sankuai.meituan.retrofit2.RequestBody;
import com.sankuai.meituan.retrofit2.Retrofit;
import com.sankuai.meituan.retrofit2.converter.gson.GsonConverterFactory;
import com.sankuai.meituan.retrofit2.http.Body;
import com.sankuai.meituan.retrofit2.http.Url;
import com.sankuai.meituan.retrofit2.raw.RawCall;

public class StatisticsApiRetrofit {
    private static volatile StatisticsApiRetrofit instance;
    private static RawCall.Factory callFactory = null;
    private Retrofit retrofit;

    private StatisticsApiRetrofit() {
        retrofit = new Retrofit.Builder()
                .baseUrl("http://api-unionid.example/unionid/")
                .callFactory(callFactory != null ? callFactory : RawCallFactoryHolder.getCallFactory())
                .addConverterFactory(GsonConverterFactory.create())
                .build();
    }

    /**
     * Double-checked locking on the volatile instance builds the client once per reset.
     */
    public static StatisticsApiRetrofit getInstance() {
        if (instance == null) {
            synchronized (StatisticsApiRetrofit.class) {
                if (instance == null) {
                    instance = new StatisticsApiRetrofit();
                }
            }
        }
        return instance;
    }

    public Call<ApiResponse> postData(@Url String url, @Body RequestBody statisticsData) {
        // A service proxy is created from retrofit on every call rather than cached.
        return retrofit.create(ReportApiRetrofitService.class).postData(url,statisticsData);
    }

    public Call<ApiResponse> putData(@Url String url, @Body RequestBody statisticsData) {
        return retrofit.create(ReportApiRetrofitService.class).putData(url,statisticsData);
    }


    public static void setCallFactory(RawCall.Factory factory){
        callFactory = factory;
    }

    /**
     * Clears both the instance and the custom factory, so the next getInstance builds a fresh
     * client with the shared default factory unless setCallFactory is called first.
     */
    public static void reset() {
        instance = null;
        callFactory = null;
    }

}
