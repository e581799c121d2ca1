package com.meituan.epassport.core.error;

public class ExceptionFormatter {

    /**
     * One line for the log: the error's class and message, or "null".
     */
    public static String format(Throwable e) {
        return e == null ? "null" : e.getClass().getSimpleName() + ": " + e.getMessage();
    }
}
