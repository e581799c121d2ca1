package com.meituan.epassport.modules.login.model;

/**
 * Answer to a send-code request; result 1 means the SMS went out.
 */
public class SendSmsResult {
    public int result;

    public int getResult() {
        return result;
    }
}
