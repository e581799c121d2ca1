/*
 * Integer constants that select a login mode (default, account name or phone number), plus an
 * annotation with source retention that exists only at compile time.
 */
package com.meituan.epassport.plugin;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

public final class LoginModes {

    @Retention(RetentionPolicy.SOURCE)

    public @interface LoginModeSource {
    }
    /**
     * 一般普通登录
     */
    public static final int MODE_DEFAULT = 0;

    /**
     * 使用账户名
     */
    public static final int MODE_ACCOUNT = 1;

    /**
     * 使用手机号
     */
    public static final int MODE_PHONE = 2;

}
