/*
 * Immutable holder filled once through the constructor; it keeps the login and password as the
 * CharSequence references given, not as copies.
 */
package com.meituan.epassport.modules.login.model;

/**
 * What the user typed on an account login page.
 */
public class AccountLoginInfo {
    private CharSequence login;
    private CharSequence password;
    private int partType;
    /**
     * May be null; DefaultAccountPresenter sends null as an empty value.
     */
    private String partKey;
    /**
     * An int flag, sent as its decimal text.
     */
    private int rememberPwd;

    public AccountLoginInfo(CharSequence login, CharSequence password, int partType, String partKey, int rememberPwd) {
        this.login = login;
        this.password = password;
        this.partType = partType;
        this.partKey = partKey;
        this.rememberPwd = rememberPwd;
    }

    public CharSequence getLogin() {
        return login;
    }

    public CharSequence getPassword() {
        return password;
    }

    public int getPartType() {
        return partType;
    }

    public String getPartKey() {
        return partKey;
    }

    public int getRememberPwd() {
        return rememberPwd;
    }
}
