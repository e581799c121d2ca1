/*
 * Declares a GET request whose target URL and header map are both supplied per call, returning the
 * raw response body unparsed.
 */
package com.dianping.titans.pulltorefresh;

import com.sankuai.meituan.retrofit2.Call;
import com.sankuai.meituan.retrofit2.ResponseBody;
import com.sankuai.meituan.retrofit2.http.GET;
import com.sankuai.meituan.retrofit2.http.HeaderMap;
import com.sankuai.meituan.retrofit2.http.Url;

import java.util.Map;

public interface LoadHtmlService {
    @GET
    Call<ResponseBody> getHtmlText(@Url String url, @HeaderMap Map<String, String> headers);
}
