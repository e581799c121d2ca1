package com.meituan.epassport.modules;

import com.meituan.epassport.network.api.AccountApi;

import java.util.Map;

import rx.functions.Func2;

/**
 * Adapts verifyCaptcha to Func2 for handleCaptchaError, keeping the params map and api to resend
 * with.
 */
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
     * arg0 becomes captchaCode and arg1 captchaVToken. Both must be Strings.
     */
    @Override
    public Object call(final Object arg0, final Object arg1) {
        return CaptchaVerifyHelper.verifyCaptcha(this.params, this.api, (String) arg0, (String) arg1);
    }
}
