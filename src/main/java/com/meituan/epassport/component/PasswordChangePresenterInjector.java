/*
 * Fills PhoneVerify's sibling, PasswordChangePresenter's injected networkApi field, from a
 * Provider, in the form of a Dagger MembersInjector. injectMembers and the static injectNetworkApi
 * make the same assignment, but only injectMembers rejects a null instance.
 */
package com.meituan.epassport.component;

import com.meituan.epassport.network.api.AccountApi;

import dagger.MembersInjector;
import javax.inject.Provider;

public final class PasswordChangePresenterInjector
        implements MembersInjector<PasswordChangePresenter> {
    private final Provider<AccountApi> networkApiProvider;

    public PasswordChangePresenterInjector(Provider<AccountApi> networkApiProvider) {
        // This check runs only when the JVM has assertions enabled.
        assert networkApiProvider != null;
        this.networkApiProvider = networkApiProvider;
    }

    @Override
    public void injectMembers(PasswordChangePresenter instance) {
        //noinspection ConstantConditions
        if (instance == null) {
            throw new NullPointerException("Cannot inject members into a null reference");
        }
        // Each injection calls get() again, so whether presenters share one AccountApi depends on
        // the provider's scope.
        instance.networkApi = networkApiProvider.get();
    }

    public static MembersInjector<PasswordChangePresenter> create(
            Provider<AccountApi> networkApiProvider) {
        return new PasswordChangePresenterInjector(
                networkApiProvider);
    }

    public static void injectNetworkApi(PasswordChangePresenter instance, Provider<AccountApi> networkApiProvider) {
        instance.networkApi = networkApiProvider.get();
    }
}
