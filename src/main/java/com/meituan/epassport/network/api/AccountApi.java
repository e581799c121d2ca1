/*
 * Maps each auth request to a Retrofit call on a path relative to the base URL. Each call returns
 * an RxJava Observable of a BizApiResponse envelope, which callers unwrap, as SignUpPresenterImpl
 * does with ResponseTransformers. Nothing is sent until the Observable is subscribed, and each new
 * subscription sends the request again.
 */
package com.meituan.epassport.network.api;

import com.meituan.epassport.modules.bindphone.model.BizInfoResult;
import com.meituan.epassport.modules.login.model.LogoutResult;
import com.meituan.epassport.modules.login.model.RefreshToken;
import com.meituan.epassport.modules.login.model.SendSmsResult;
import com.meituan.epassport.modules.login.model.User;
import com.meituan.epassport.modules.password.model.AccInfo;
import com.meituan.epassport.modules.password.model.PhoneInfo;
import com.meituan.epassport.modules.password.model.PhoneResult;
import com.meituan.epassport.network.model.BizApiResponse;
import com.meituan.epassport.network.model.ChangePasswordResult;

import java.util.Map;

import retrofit2.http.FieldMap;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.POST;
import rx.Observable;

/**
 * The auth API. Every call is a form POST; CommonParamsInterceptor adds the signed common
 * parameters and the login token where the path needs one.
 */
public interface AccountApi {

    /**
     * Each FieldMap method takes parameter names as keys. Retrofit rejects a null map, key or
     * value, so callers must leave absent values out rather than put null.
     */
    @FormUrlEncoded
    @POST("bizapi/loginv3")
    Observable<BizApiResponse<User>> loginByAccount(@FieldMap Map<String, String> params);

    @FormUrlEncoded
    @POST("bizapi/mobileloginv2")
    Observable<BizApiResponse<User>> loginByMobile(@FieldMap Map<String, String> params);

    /**
     * The sign-up presenter also uses this call, sending mobile, intercode and part_type.
     */
    @FormUrlEncoded
    @POST("bizverify/sendMobileLoginSms")
    Observable<BizApiResponse<SendSmsResult>> sendSmsCode(@FieldMap Map<String, String> params);

    /**
     * This method has no fields, so it is not form-encoded, because Retrofit refuses a
     * form-encoded method without at least one field; the same holds for getBizInfo.
     */
    @POST("bizapi/logout")
    Observable<BizApiResponse<LogoutResult>> logout();

    @FormUrlEncoded
    @POST("bizapi/refreshtoken")
    Observable<BizApiResponse<RefreshToken>> refreshToken(@FieldMap Map<String, String> params);

    @POST("bizapi/bizinfo")
    Observable<BizApiResponse<BizInfoResult>> getBizInfo();

    @FormUrlEncoded
    @POST("bizverify/sendLoginVerifySms")
    Observable<BizApiResponse<PhoneResult>> sendVerifyCode(@FieldMap Map<String, String> params);

    @FormUrlEncoded
    @POST("bizapi/resetpassword")
    Observable<BizApiResponse<ChangePasswordResult>> changePassword(@FieldMap Map<String, String> params);

    @FormUrlEncoded
    @POST("bizverify/maskmobile")
    Observable<BizApiResponse<PhoneInfo>> getMaskPhone(@FieldMap Map<String, String> params);

    @FormUrlEncoded
    @POST("bizverify/sendPasswordSms")
    Observable<BizApiResponse<PhoneResult>> sendPasswordSms(@FieldMap Map<String, String> params);

    @FormUrlEncoded
    @POST("bizverify/verifyPasswordSms")
    Observable<BizApiResponse<PhoneResult>> verifySmsCode(@FieldMap Map<String, String> params);

    @FormUrlEncoded
    @POST("bizapi/findpassword")
    Observable<BizApiResponse<PhoneResult>> resetPassword(@FieldMap Map<String, String> params);

    @FormUrlEncoded
    @POST("bizverify/verifyMobileSms")
    Observable<BizApiResponse<PhoneResult>> verifyMobileCode(@FieldMap Map<String, String> params);

    @FormUrlEncoded
    @POST("bizapi/accountlist")
    Observable<BizApiResponse<AccInfo>> fetchAccountList(@FieldMap Map<String, String> params);

    /**
     * SignUpPresenterImpl sends intercode, mobile, sms_code, password and part_type; the answer
     * parses into a User, as with the login calls.
     */
    @FormUrlEncoded
    @POST("bizapi/signup")
    Observable<BizApiResponse<User>> signUp(@FieldMap Map<String, String> params);
}
