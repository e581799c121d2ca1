/*
 * Holds two public string constants whose values name login and logout actions.
 */
package com.dianping.account;

public class AccountActions {

    public static final String LOGIN_ACTION = "com.dianping.account.login";

    public static final String LOGOUT_ACTION = "com.dianping.account.logout";
}
