/*
 * Links a captcha dialog back to PhoneVerifyPresenter. tryCaptchaRecovery installs it as the
 * callback of the CaptchaHelper config it builds. When it is called with the user's input, it
 * makes the presenter resend the code with that input and the builder's token.
 */
package com.meituan.epassport.component;

import com.meituan.epassport.core.error.CaptchaHelper;

import rx.functions.Func1;

final class PhoneVerifyCaptchaFunc implements Func1 {
    private final PhoneVerifyPresenter presenter;
    /**
     * This is the builder that produced the config, so getToken returns the token copied from the
     * server error.
     */
    private final CaptchaHelper.Config.Builder captchaHandler;

    private PhoneVerifyCaptchaFunc(PhoneVerifyPresenter presenter, CaptchaHelper.Config.Builder captchaHandler) {
        this.presenter = presenter;
        this.captchaHandler = captchaHandler;
    }

    private static Func1 createInternal(PhoneVerifyPresenter presenter, CaptchaHelper.Config.Builder captchaHandler) {
        return new PhoneVerifyCaptchaFunc(presenter, captchaHandler);
    }

    @Override
    public Object call(Object __userInput) {
        // retryWithCaptcha always returns null, and the resend starts as its side effect.
        return presenter.retryWithCaptcha(captchaHandler, (String) __userInput);
    }

    public static Func1 create(PhoneVerifyPresenter presenter, CaptchaHelper.Config.Builder captchaHandler) {
        return new PhoneVerifyCaptchaFunc(presenter, captchaHandler);
    }
}
