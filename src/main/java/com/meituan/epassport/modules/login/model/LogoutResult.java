package com.meituan.epassport.modules.login.model;

/**
 * Answer to a logout request; result 1 means the token was revoked.
 */
public class LogoutResult {
    public int result;
}
