/*
 * Carries a failed request's cause and a fixed code, with a display message that is filled in
 * after construction.
 */
package com.meituan.epassport.network.errorhanding;

/**
 * Any failed request, with a code and the message to show for it.
 */
public class BizApiException extends RuntimeException {
    private final int code;
    private String showMessage;

    public BizApiException(Throwable cause, int code) {
        super(cause);
        this.code = code;
    }

    public int getCode() {
        return code;
    }

    public String getShowMessage() {
        return showMessage;
    }

    /**
     * An unset or empty message both fall back; for example, a message of "" returns
     * defaultMessage.
     */
    public String getShowMessage(String defaultMessage) {
        return showMessage == null || showMessage.isEmpty() ? defaultMessage : showMessage;
    }

    public void setShowMessage(String showMessage) {
        this.showMessage = showMessage;
    }
}
