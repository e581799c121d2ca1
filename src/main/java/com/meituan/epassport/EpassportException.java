/*
 * Wraps a failure with two texts: a formatted print message for logs and an optional message for
 * users. show is set only when that user message was supplied.
 */
package com.meituan.epassport;

import com.meituan.epassport.core.error.ExceptionFormatter;

public class EpassportException extends Exception {

    private String printMessage;
    private boolean show;
    private String showMessage;

    /**
     * Only the (Throwable, String) constructor sets show to true; the other two leave showMessage
     * null.
     */
    public EpassportException(Throwable e) {
        this.printMessage = ExceptionFormatter.format(e);
        this.show = false;
    }

    public EpassportException(Throwable e, String showMessage) {
        this.printMessage = ExceptionFormatter.format(e);
        this.showMessage = showMessage;
        this.show = true;
    }

    public EpassportException(String printMessage) {
        this.printMessage = printMessage;
        this.show = false;
    }

    public String getPrintMessage() {
        return printMessage;
    }

    public boolean isShow() {
        return show;
    }

    public String getShowMessage() {
        return showMessage;
    }
}
