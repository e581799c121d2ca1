package com.meituan.android.common.locate.remote;

import com.sankuai.meituan.retrofit2.Call;
import com.sankuai.meituan.retrofit2.RequestBody;
import com.sankuai.meituan.retrofit2.ResponseBody;
import com.sankuai.meituan.retrofit2.http.Body;
import com.sankuai.meituan.retrofit2.http.POST;
import com.sankuai.meituan.retrofit2.http.Query;

/**
 * The locate API: a request body (gzipped and encrypted, or plain JSON) for the client id ci.
 */
public interface IGearsLocatorApi {
    @POST("locate/v2/sdk/loc")
    Call<ResponseBody> sendWithGzipped(@Query("ci") String clientId, @Body RequestBody body);

    @POST("locate/v2/sdk/loc")
    Call<ResponseBody> sendWithPlain(@Query("ci") String clientId, @Body RequestBody body);
}
