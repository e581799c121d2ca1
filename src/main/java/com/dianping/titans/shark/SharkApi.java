/*
 * Retrofit interface whose every call targets a full URL passed through @Url, with headers given
 * either as a whole map or as single Cookie and Content-Type values. The two doPost overloads
 * differ only in body type, String or JSONObject; how each body is encoded is left to the
 * converters installed on the Retrofit instance that creates this interface.
 */
package com.dianping.titans.shark;

import com.sankuai.meituan.retrofit2.Call;
import com.sankuai.meituan.retrofit2.RequestBody;
import com.sankuai.meituan.retrofit2.ResponseBody;
import com.sankuai.meituan.retrofit2.http.Body;
import com.sankuai.meituan.retrofit2.http.GET;
import com.sankuai.meituan.retrofit2.http.Header;
import com.sankuai.meituan.retrofit2.http.HeaderMap;
import com.sankuai.meituan.retrofit2.http.OPTIONS;
import com.sankuai.meituan.retrofit2.http.POST;
import com.sankuai.meituan.retrofit2.http.Url;

import java.util.Map;

import org.json.JSONObject;

/**
 * 网络引擎 Shark API
 */
public interface SharkApi {
    @GET
    Call<ResponseBody> get(@Url String url, @HeaderMap Map<String, String> headers);

    /**
     * Sends only the Cookie header, which SharkXhrBridge passes as "" when credentials are not
     * shared.
     */
    @GET
    Call<ResponseBody> doGet(@Url String url, @Header("Cookie") String cookies);

    @OPTIONS
    Call<ResponseBody> options(@Url String url, @HeaderMap Map<String, String> headers);

    @POST
    Call<ResponseBody> post(@Url String url, @HeaderMap Map<String, String> headers, @Body RequestBody body);

    @POST
    Call<ResponseBody> doPost(@Url String url, @Header("Content-Type") String contentType, @Header("Cookie") String cookies, @Body String data);

    @POST
    Call<ResponseBody> doPost(@Url String url, @Header("Content-Type") String contentType, @Header("Cookie") String cookies, @Body JSONObject data);
}
