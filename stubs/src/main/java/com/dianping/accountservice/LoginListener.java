// Stand-in for the account-service login listener.
package com.dianping.accountservice;

public interface LoginListener {

    void onLoginResult(Account account);
}
