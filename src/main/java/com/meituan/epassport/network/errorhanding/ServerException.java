package com.meituan.epassport.network.errorhanding;

/**
 * An error the auth API answered with, and what it asks for next: a captcha, an SMS to the masked
 * phone, or a Yoda verification.
 */
public class ServerException extends RuntimeException {
    public int code;
    public String message;
    private String captchaToken;
    private String maskMobile;
    private String requestCode;

    public ServerException(int code, String message) {
        super(message);
        this.code = code;
        this.message = message;
    }

    public String getCaptchaToken() {
        return captchaToken;
    }

    public void setCaptchaToken(String captchaToken) {
        this.captchaToken = captchaToken;
    }

    public String getMaskMobile() {
        return maskMobile;
    }

    public void setMaskMobile(String maskMobile) {
        this.maskMobile = maskMobile;
    }

    public String getRequestCode() {
        return requestCode;
    }

    public void setRequestCode(String requestCode) {
        this.requestCode = requestCode;
    }
}
