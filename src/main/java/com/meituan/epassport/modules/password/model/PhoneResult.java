package com.meituan.epassport.modules.password.model;

/**
 * Answer to a send or verify step of the password flows; result 1 means it went through.
 */
public class PhoneResult {
    public int result;
}
