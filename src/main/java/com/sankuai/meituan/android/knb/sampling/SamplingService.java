/*
 * Retrofit interface fetching the sampling reply from a full URL supplied per call.
 */
package com.sankuai.meituan.android.knb.sampling;

import com.sankuai.meituan.retrofit2.Call;
import com.sankuai.meituan.retrofit2.http.GET;
import com.sankuai.meituan.retrofit2.http.Url;

interface SamplingService {

  @GET Call<SamplingResponse> getSamplings(@Url String url);
}
