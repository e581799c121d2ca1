/*
 * Dagger members injector that sets AddAccountPresenter.api from a Provider of AccountApi.
 * injectMembers rejects a null instance, and the static injectApi sets the field on a given
 * instance.
 */
package com.meituan.epassport.modules.addAccount;

import com.meituan.epassport.network.api.AccountApi;

import dagger.MembersInjector;

import javax.inject.Provider;

public final class AddAccountPresenter_MembersInjector implements MembersInjector<AddAccountPresenter> {
    private final Provider<AccountApi> apiProvider;

    public AddAccountPresenter_MembersInjector(Provider<AccountApi> apiProvider) {
        // This check runs only when JVM assertions are enabled.
        assert apiProvider != null;
        this.apiProvider = apiProvider;
    }

    public static MembersInjector<AddAccountPresenter> create(Provider<AccountApi> apiProvider) {
        return new AddAccountPresenter_MembersInjector(apiProvider);
    }

    @Override
    public void injectMembers(AddAccountPresenter instance) {
        if (instance == null) {
            throw new NullPointerException("Cannot inject members into a null reference");
        }
        // Each injection calls get, so whether presenters share one AccountApi depends on the
        // provider's scope.
        instance.api = apiProvider.get();
    }

    public static void injectApi(AddAccountPresenter instance, Provider<AccountApi> apiProvider) {
        instance.api = apiProvider.get();
    }
}
