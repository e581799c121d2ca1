// Stand-in for the account-service contract the merchant account implements (profile, login, listeners).
package com.dianping.accountservice;

import com.dianping.apache.http.NameValuePair;
import com.dianping.archive.DPObject;

import java.util.List;

public interface Account {

    DPObject getProfile();

    void setProfile(DPObject profile);

    String getToken();

    String getRefreshToken();

    @Deprecated
    String getAccountEdper();

    void login(LoginCallback callback);

    void login(LoginCallback callback, List<NameValuePair> pairs);

    void onLoginCancel(LoginCallback callback);

    void addLoginListener(LoginListener listener);

    void addLoginListener(LoginListener listener, List<NameValuePair> pairs);

    void removeLoginListener(LoginListener listener);

    void onLoginResult(LoginListener listener);

    void logout();

    void addAccountChangeListener(AccountListener listener);

    void removeAccountChangeListener(AccountListener listener);

    void clearLoginCallback();

    void onAccountInit();

    void onAccountReset();

    void onAccountDestroy();
}
