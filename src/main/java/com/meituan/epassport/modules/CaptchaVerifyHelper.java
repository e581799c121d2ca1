/*
 * Resends a failed account login once the user has solved a captcha. Both retry methods hide the
 * progress view and hand ErrorHandler.handleCaptchaError a Func2. When that Func2 later receives
 * the captcha code and token, it calls verifyCaptcha or verifyCaptchaWithError, which write both
 * values into the caller's params map and send loginByAccount again, checked by the response
 * transformer and subscribed on the io scheduler. The callback variant also reports the original
 * server error before resending.
 */
package com.meituan.epassport.modules;

import com.meituan.epassport.base.BaseView2;
import com.meituan.epassport.modules.login.model.User;
import com.meituan.epassport.network.ResponseTransformers;
import com.meituan.epassport.network.api.AccountApi;
import com.meituan.epassport.network.errorhanding.ErrorCallback;
import com.meituan.epassport.network.errorhanding.ErrorHandler;
import com.meituan.epassport.network.errorhanding.ServerException;
import com.meituan.epassport.network.model.BizApiResponse;

import java.util.Map;

import rx.Observable;
import rx.schedulers.Schedulers;

public class CaptchaVerifyHelper {

    public static Observable<BizApiResponse<User>> retryWithCaptcha(BaseView2 view, Throwable e, Map<String, String> params, AccountApi api) {
        view.showProgress(false);
        return ErrorHandler.handleCaptchaError(view, e, 1, CaptchaVerifyFunc.create(params, api));
    }

    // Sends the request again with the captcha entered by the user
    static Observable verifyCaptcha(Map params, AccountApi api, String captchaCode, String captchaVToken) {
        // The map belongs to the caller, so these keys stay in it afterwards; a second attempt
        // overwrites them with the newest values.
        params.put("captcha_v_token", captchaVToken);
        params.put("captcha_code", captchaCode);
        return api.loginByAccount(params)
                .compose(ResponseTransformers.checkResponseTransformer())
                .subscribeOn(Schedulers.io());
    }

    public static Observable<BizApiResponse<User>> retryWithCaptchaCallback(BaseView2 view, Throwable e, Map<String, String> params, AccountApi api, ErrorCallback errorCallback) {
        view.showProgress(false);
        return ErrorHandler.handleCaptchaError(view, e, 1, CaptchaErrorVerifyFunc.create(params, e, errorCallback, api));
    }

    static Observable verifyCaptchaWithError(Map params, Throwable throwable,
                                             ErrorCallback errorCallback,
                                             AccountApi api,
                                             String captchaCode, String captchaVToken) {
        params.put("captcha_v_token", captchaVToken);
        params.put("captcha_code", captchaCode);

        // The cast runs even when errorCallback is null, so a throwable that is not a
        // ServerException fails here before any request is sent.
        ServerException serverException = (ServerException) throwable;
        if (errorCallback != null) {
            errorCallback.onErrorCode(serverException.code);
            errorCallback.onErrorMessage(serverException.message);
            errorCallback.onCaptchaRequired(true);
        }

        return api.loginByAccount(params)
                .compose(ResponseTransformers.checkResponseTransformer())
                .subscribeOn(Schedulers.io());
    }
}
