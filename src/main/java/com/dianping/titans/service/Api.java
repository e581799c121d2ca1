/*
 * Retrofit endpoints that take the full URL on each call: one fetches a JSON list of ServiceConfig
 * rules, the other returns a raw response body.
 */
package com.dianping.titans.service;

import com.sankuai.meituan.retrofit2.Call;
import com.sankuai.meituan.retrofit2.ResponseBody;
import com.sankuai.meituan.retrofit2.http.GET;
import com.sankuai.meituan.retrofit2.http.Url;

import java.util.List;

public interface Api {

    @GET
    Call<List<ServiceConfig>> getServiceConfig(@Url String url);

    @GET
    Call<ResponseBody> load(@Url String url);
}
