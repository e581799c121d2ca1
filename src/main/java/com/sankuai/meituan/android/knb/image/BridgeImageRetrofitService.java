/*
 * Declares a multipart POST to the "upload" path: biz and type go in the query, token in a header,
 * and the image file as one part. The reply is read as UploadImageResultData.
 */
package com.sankuai.meituan.android.knb.image;

import com.sankuai.meituan.retrofit2.Call;
import com.sankuai.meituan.retrofit2.MultipartBody;
import com.sankuai.meituan.retrofit2.http.Header;
import com.sankuai.meituan.retrofit2.http.Multipart;
import com.sankuai.meituan.retrofit2.http.POST;
import com.sankuai.meituan.retrofit2.http.Part;
import com.sankuai.meituan.retrofit2.http.Query;

/**
 * The image upload service: one image file as multipart form data.
 */
public interface BridgeImageRetrofitService {
    @Multipart
    @POST("upload")
    Call<UploadImageResultData> upload(@Query("biz") String biz, @Header("token") String token,
                                       @Query("type") String type, @Part MultipartBody.Part file);
}
