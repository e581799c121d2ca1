/*
 * Dagger members injector that sets the @Inject api field of an AccountLoginPresenter from a
 * Provider, asking the provider for a value on every injection.
 */
package com.meituan.epassport.modules.login.presenter;

import com.meituan.epassport.network.api.AccountApi;

import javax.inject.Provider;

import dagger.MembersInjector;

public final class AccountLoginPresenter_MembersInjector implements MembersInjector<AccountLoginPresenter> {
  private final Provider<AccountApi> provider;

  public AccountLoginPresenter_MembersInjector(Provider<AccountApi> provider) {
    assert provider != null;
    this.provider = provider;
  }

  public static MembersInjector<AccountLoginPresenter> create(Provider<AccountApi> provider) {
    return new AccountLoginPresenter_MembersInjector(provider);
  }

  @Override
  public void injectMembers(AccountLoginPresenter instance) {
    // The constructor's assert checks only when assertions are enabled. This method rejects a null
    // instance with NullPointerException, while the static injectApi assigns without that check.
    if (instance == null) {
      throw new NullPointerException("Cannot inject members into a null reference");
    }
    instance.api = provider.get();
  }

  public static void injectApi(
      AccountLoginPresenter instance, Provider<AccountApi> apiProvider) {
    instance.api = apiProvider.get();
  }
}
