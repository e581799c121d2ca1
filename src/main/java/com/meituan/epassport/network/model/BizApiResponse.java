/*
 * The envelope of an auth API answer: a payload and an optional error, with helpers that read the
 * error safely. The nested Error type is filled from JSON, and its captcha token, masked mobile
 * and request code come from snake_case keys. Success depends only on whether an error is present.
 */
package com.meituan.epassport.network.model;

import com.google.gson.annotations.SerializedName;

/**
 * Envelope of every auth API answer: data on success, error otherwise.
 */
public class BizApiResponse<T> {
    private T data;
    private Error error;

    public BizApiResponse(T data, Error error) {
        this.data = data;
        this.error = error;
    }

    /**
     * A response with no error object counts as a success even when data is null.
     */
    public boolean isSuccess() {
        return error == null;
    }

    public T getData() {
        return data;
    }

    public Error getError() {
        return error;
    }

    /**
     * Gives 0 when there is no error, so callers can compare the code without a null check.
     */
    public int getErrorCode() {
        return error == null ? 0 : error.code;
    }

    /**
     * Falls back to defaultMessage when there is no error or when its message is null or empty.
     * For example, an error with message "" and default "failed" gives "failed".
     */
    public String getErrorMsg(String defaultMessage) {
        return error == null || error.message == null || error.message.isEmpty() ? defaultMessage : error.message;
    }

    /**
     * Gson fills code and message by field name. The three annotated fields read the snake_case
     * keys, for example captcha_token into captchaToken.
     */
    public static class Error {
        private int code;
        private String message;
        @SerializedName("captcha_token")
        private String captchaToken;
        @SerializedName("mask_mobile")
        private String maskMobile;
        @SerializedName("request_code")
        private String requestCode;

        public String getCaptchaToken() {
            return captchaToken;
        }

        public String getMaskMobile() {
            return maskMobile;
        }

        public String getRequestCode() {
            return requestCode;
        }
    }
}
