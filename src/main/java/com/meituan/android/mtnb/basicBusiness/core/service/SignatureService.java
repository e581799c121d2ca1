package com.meituan.android.mtnb.basicBusiness.core.service;

import com.meituan.android.mtnb.BridgeConstants;
import com.meituan.android.mtnb.BridgeManager;
import com.meituan.android.mtnb.basicBusiness.core.CheckUrlHandler;
import com.sankuai.meituan.retrofit2.Call;
import com.sankuai.meituan.retrofit2.http.Body;
import com.sankuai.meituan.retrofit2.http.POST;

import java.util.Map;

/**
 * Asks the bridge server whether a page's signature is valid, through the call factory that
 * BridgeManager was given.
 */
public class SignatureService {

    public Call<CheckUrlHandler.SignatureResponse> requestSignature(Map<String, String> params) {
        return BridgeManager.createRetrofit(BridgeConstants.BASE_URL).create(Api.class).requestSignature(params);
    }

    interface Api {
        @POST(BridgeConstants.AUTH_URL)
        Call<CheckUrlHandler.SignatureResponse> requestSignature(@Body Map<String, String> params);
    }
}
