/*
 * Sets PhoneVerifyPresenter's injected networkApi field from a Provider, in the form of a Dagger
 * MembersInjector. injectMembers and the static injectNetworkApi make the same assignment, but
 * only injectMembers rejects a null instance.
 */
package com.meituan.epassport.component;

import com.meituan.epassport.network.api.AccountApi;

import dagger.MembersInjector;
import javax.inject.Provider;

public final class PhoneVerifyPresenterInjector
        implements MembersInjector<PhoneVerifyPresenter> {
    private final Provider<AccountApi> networkApiProvider;

    public PhoneVerifyPresenterInjector(Provider<AccountApi> networkApiProvider) {
        // This check runs only when the JVM has assertions enabled.
        assert networkApiProvider != null;
        this.networkApiProvider = networkApiProvider;
    }

    @Override
    public void injectMembers(PhoneVerifyPresenter instance) {
        //noinspection ConstantConditions
        if (instance == null) {
            throw new NullPointerException("Cannot inject members into a null reference");
        }
        // Each injection calls get() again, so whether presenters share one AccountApi depends on
        // the provider's scope.
        instance.networkApi = networkApiProvider.get();
    }

    public static MembersInjector<PhoneVerifyPresenter> create(
            Provider<AccountApi> networkApiProvider) {
        return new PhoneVerifyPresenterInjector(
                networkApiProvider);
    }

    public static void injectNetworkApi(PhoneVerifyPresenter instance, Provider<AccountApi> networkApiProvider) {
        instance.networkApi = networkApiProvider.get();
    }
}
