/*
 * Creates the AccountApi on each get by taking a Retrofit from its provider and passing it to the
 * module's provider method. If the module returns null, Preconditions throws a
 * NullPointerException carrying the message shown.
 */
package com.meituan.epassport.network;

import com.meituan.epassport.network.api.AccountApi;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

import retrofit2.Retrofit;

public final class ApiServiceFactory implements Factory<AccountApi> {
  private final ApiModule module;

  private final Provider<Retrofit> retrofitProvider;

  /**
   * The asserts check the arguments only when Java assertions are enabled; otherwise a null
   * argument fails later, inside get.
   */
  public ApiServiceFactory(ApiModule module, Provider<Retrofit> retrofitProvider) {
    assert module != null;
    this.module = module;
    assert retrofitProvider != null;
    this.retrofitProvider = retrofitProvider;
  }

  @Override
  public AccountApi get() {  
    return Preconditions.checkNotNull(
        module.provideApiService(retrofitProvider.get()), "Cannot return null from a non-@Nullable @Provides method");
  }

  public static Factory<AccountApi> create(ApiModule module, Provider<Retrofit> retrofitProvider) {  
    return new ApiServiceFactory(module, retrofitProvider);
  }
}
