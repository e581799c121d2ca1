package com.meituan.epassport.network;

import com.meituan.epassport.network.api.AccountApi;

import dagger.a.j;

import retrofit2.m;

public final class ApiServiceFactory implements dagger.a.e<AccountApi> {
  private final ApiModule module;

  private final javax.a.c<m> retrofitProvider;

  public ApiServiceFactory(ApiModule module, javax.a.c<m> retrofitProvider) {
    assert module != null;
    this.module = module;
    assert retrofitProvider != null;
    this.retrofitProvider = retrofitProvider;
  }

  @Override
  public AccountApi get() {  
    return j.a(
        module.provideApiService(retrofitProvider.get()), "Cannot return null from a non-@Nullable @Provides method");
  }

  public static dagger.a.e<AccountApi> create(ApiModule module, javax.a.c<m> retrofitProvider) {  
    return new ApiServiceFactory(module, retrofitProvider);
  }
}
