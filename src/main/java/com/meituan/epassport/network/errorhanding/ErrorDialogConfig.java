/*
 * Holds what an error dialog shows for the last failed request. Each of the three ErrorCallback
 * methods stores its answer in the matching field through that field's setter: the code, the
 * message and whether a captcha is needed. The source class is set only directly. In the code
 * shown, the message is the only value that can be read back.
 */
package com.meituan.epassport.network.errorhanding;

/**
 * What an error dialog shows for the last failed login, and where it came from.
 */
public class ErrorDialogConfig implements ErrorCallback {
    private int code;
    private String message;
    private boolean needVerify;
    private Class<?> source;

    public void setCode(int code) {
        this.code = code;
    }

    public String getMessage() {
        return message;
    }

    public void setMessage(String message) {
        this.message = message;
    }

    public void setNeedVerify(boolean needVerify) {
        this.needVerify = needVerify;
    }

    public void setSource(Class<?> source) {
        this.source = source;
    }

    @Override
    public void onErrorCode(int code) {
        setCode(code);
    }

    @Override
    public void onErrorMessage(String message) {
        setMessage(message);
    }

    @Override
    public void onCaptchaRequired(boolean required) {
        setNeedVerify(required);
    }
}
