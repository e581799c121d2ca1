/*
 * Dagger members injector that fills the mEPassportApi field of an EPassportSDK with an AccountApi
 * taken from a provider. create wraps the provider, and injectMembers or the static injectApi
 * performs the assignment.
 */
package com.meituan.epassport;

import com.meituan.epassport.network.api.AccountApi;

public final class EPassportSDKMembersInjector implements dagger.MembersInjector<EPassportSDK> {
    private final javax.inject.Provider<AccountApi> apiProvider;

    public EPassportSDKMembersInjector(javax.inject.Provider<AccountApi> apiProvider) {
        assert apiProvider != null;
        this.apiProvider = apiProvider;
    }

    public static dagger.MembersInjector<EPassportSDK> create(
            javax.inject.Provider<AccountApi> apiProvider) {
        return new EPassportSDKMembersInjector(apiProvider);
    }

    @Override
    public void injectMembers(EPassportSDK instance) {
        if (instance == null) {
            throw new NullPointerException("Cannot inject members into a null reference");
        }
        // Each call asks the provider again, so whether SDK instances share one AccountApi depends
        // on the provider's scope.
        instance.mEPassportApi = apiProvider.get();
    }

    public static void injectApi(EPassportSDK instance,
                                 javax.inject.Provider<AccountApi> apiProvider) {
        // Unlike injectMembers, this static path does not check for a null instance, so null fails
        // with a NullPointerException at the assignment.
        instance.mEPassportApi = apiProvider.get();
    }
}
