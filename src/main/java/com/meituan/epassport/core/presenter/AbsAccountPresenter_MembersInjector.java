/*
 * Sets AbsAccountPresenter's package-private mPassportApi from a Dagger Provider, either through
 * injectMembers or through the static injectMPassportApi. A presenter must go through one of them
 * before its login path calls the API.
 */
package com.meituan.epassport.core.presenter;

import com.meituan.epassport.network.api.AccountApi;

import dagger.MembersInjector;

import javax.inject.Provider;

public final class AbsAccountPresenter_MembersInjector implements MembersInjector<AbsAccountPresenter> {
    private final Provider<AccountApi> mPassportApiProvider;

    public AbsAccountPresenter_MembersInjector(Provider<AccountApi> mPassportApiProvider) {
        // The assert is checked only when assertions are enabled; otherwise a null provider is
        // stored and fails at the first injection.
        assert mPassportApiProvider != null;
        this.mPassportApiProvider = mPassportApiProvider;
    }

    public static MembersInjector<AbsAccountPresenter> create(Provider<AccountApi> mPassportApiProvider) {
        return new AbsAccountPresenter_MembersInjector(mPassportApiProvider);
    }

    @Override
    public void injectMembers(AbsAccountPresenter instance) {
        // A null instance is rejected with a message; the static injectMPassportApi below has no
        // such check.
        if(instance == null) {
            throw new NullPointerException("Cannot inject members into a null reference");
        } else {
            // Each injection calls the provider again, so the provider decides whether presenters
            // share one API instance.
            instance.mPassportApi = this.mPassportApiProvider.get();
        }
    }

    public static void injectMPassportApi(AbsAccountPresenter instance, Provider<AccountApi> mPassportApiProvider) {
        instance.mPassportApi = mPassportApiProvider.get();
    }
}
