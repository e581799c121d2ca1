/*
 * Puts an AccountApi into PasswordPresenter's package-visible api field, taking a new value from
 * the Provider on every injection. injectMembers throws NullPointerException for a null target,
 * while the static injectApi assigns without that check. The constructor's assert rejects a null
 * provider only when assertions are enabled.
 */
package com.meituan.epassport.modules.password.presenter;

import dagger.MembersInjector;

import javax.inject.Provider;

import com.meituan.epassport.network.api.AccountApi;

public final class PasswordPresenter_MembersInjector implements MembersInjector<PasswordPresenter> {
    private final Provider<AccountApi> apiProvider;

    public PasswordPresenter_MembersInjector(Provider<AccountApi> apiProvider) {
        assert apiProvider != null;
        this.apiProvider = apiProvider;
    }

    public static MembersInjector<PasswordPresenter> create(Provider<AccountApi> apiProvider) {
        return new PasswordPresenter_MembersInjector(apiProvider);
    }

    @Override
    public void injectMembers(PasswordPresenter instance) {
        if (instance == null) {
            throw new NullPointerException("Cannot inject members into a null reference");
        }
        instance.api = apiProvider.get();
    }

    public static void injectApi(PasswordPresenter instance, Provider<AccountApi> apiProvider) {
        instance.api = apiProvider.get();
    }
}
