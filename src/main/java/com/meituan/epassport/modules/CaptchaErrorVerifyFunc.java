/*
 * Adapts the untyped RxJava Func2, which the captcha error flow calls with a captcha code and
 * token, to CaptchaVerifyHelper.verifyCaptchaWithError. The request parameters, the original
 * failure, an optional callback and the API are captured when create is called and reused on every
 * call.
 */
package com.meituan.epassport.modules;

import com.meituan.epassport.network.api.AccountApi;
import com.meituan.epassport.network.errorhanding.ErrorCallback;

import java.util.Map;

import rx.functions.Func2;

final class CaptchaErrorVerifyFunc implements Func2 {
    private final Map params;

    /**
     * This is the failure that triggered the captcha prompt; verifyCaptchaWithError casts it to
     * ServerException, so it must be one.
     */
    private final Throwable error;

    private final ErrorCallback errorCallback;

    private final AccountApi api;

    private CaptchaErrorVerifyFunc(Map params, Throwable error, ErrorCallback errorCallback, AccountApi api) {
        this.params = params;
        this.error = error;
        this.errorCallback = errorCallback;
        this.api = api;
    }

    public static Func2 create(Map params, Throwable error, ErrorCallback errorCallback, AccountApi api) {
        return new CaptchaErrorVerifyFunc(params, error, errorCallback, api);
    }

    /**
     * A non-String captchaCode or captchaVToken fails the cast.
     */
    @Override
    public Object call(final Object captchaCode, final Object captchaVToken) {
        return CaptchaVerifyHelper.verifyCaptchaWithError(this.params, this.error, this.errorCallback, this.api, (String) captchaCode, (String) captchaVToken);
    }
}
