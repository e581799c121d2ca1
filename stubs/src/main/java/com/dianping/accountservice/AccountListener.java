// Stand-in for the account-service change listener: account switched, or the same account's profile refreshed.
package com.dianping.accountservice;

public interface AccountListener {

    void onAccountChanged(Account account);

    void onProfileChanged(Account account);
}
