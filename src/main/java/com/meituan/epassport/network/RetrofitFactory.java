package com.meituan.epassport.network;

import dagger.a.j;

import okhttp3.z;

import retrofit2.m;

public final class RetrofitFactory implements dagger.a.e<m> {
  private final ApiModule module;

  private final javax.a.c<z> okHttpClientProvider;

  public RetrofitFactory(ApiModule module, javax.a.c<z> okHttpClientProvider) {
    assert module != null;
    this.module = module;
    assert okHttpClientProvider != null;
    this.okHttpClientProvider = okHttpClientProvider;
  }

  @Override
  public m get() {  
    return j.a(
        module.provideRetrofit(okHttpClientProvider.get()), "Cannot return null from a non-@Nullable @Provides method");
  }

  public static dagger.a.e<m> create(ApiModule module, javax.a.c<z> okHttpClientProvider) {  
    return new RetrofitFactory(module, okHttpClientProvider);
  }
}
