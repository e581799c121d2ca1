package com.meituan.epassport.network.errorhanding;

/**
 * Told what a failed request answered before it is retried with a captcha.
 */
public interface ErrorCallback {
    void onErrorCode(int code);

    void onErrorMessage(String message);

    void onCaptchaRequired(boolean required);
}
