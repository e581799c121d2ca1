// Stand-in for the account-service login callback.
package com.dianping.accountservice;

public interface LoginCallback {

    void onLoginSuccess(Account account);
}
