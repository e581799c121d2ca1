/*
 * Declares the Retrofit calls that send a request body to a full URL, by POST or PUT, and parse
 * the answer as an ApiResponse.
 */
package com.meituan.android.common.unionid.oneid.network;

import com.sankuai.meituan.retrofit2.Call;
import com.sankuai.meituan.retrofit2.RequestBody;
import com.sankuai.meituan.retrofit2.http.Body;
import com.sankuai.meituan.retrofit2.http.POST;
import com.sankuai.meituan.retrofit2.http.PUT;
import com.sankuai.meituan.retrofit2.http.Url;

public interface ReportApiRetrofitService {

    @POST
    Call<ApiResponse> postData(@Url String url, @Body RequestBody body);

    @PUT
    Call<ApiResponse> putData(@Url String url, @Body RequestBody body);
}
