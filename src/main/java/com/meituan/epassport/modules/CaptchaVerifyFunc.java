/*
 * Adapts the untyped Func2 used by the captcha retry flow to CaptchaVerifyHelper.verifyCaptcha,
 * binding the login parameter map and API at create time so that each call only supplies the
 * captcha code and token.
 */
package com.meituan.epassport.modules;

import com.meituan.epassport.network.api.AccountApi;

import java.util.Map;

import rx.functions.Func2;

final class CaptchaVerifyFunc implements Func2 {
    private final Map params;

    private final AccountApi api;

    private CaptchaVerifyFunc(Map params, AccountApi api) {
        this.params = params;
        this.api = api;
    }

    public static Func2 create(Map params, AccountApi api) {
        return new CaptchaVerifyFunc(params, api);
    }

    /**
     * captchaCode and captchaVToken must both be Strings.
     */
    @Override
    public Object call(final Object captchaCode, final Object captchaVToken) {
        return CaptchaVerifyHelper.verifyCaptcha(this.params, this.api, (String) captchaCode, (String) captchaVToken);
    }
}
