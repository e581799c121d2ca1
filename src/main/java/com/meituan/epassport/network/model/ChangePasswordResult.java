package com.meituan.epassport.network.model;

/**
 * Answer to a password change; result 1 means the new password is set.
 */
public class ChangePasswordResult {
    public int result;
}
