package com.meituan.epassport.network;

import android.content.Context;

import dagger.a.j;

import okhttp3.z;

public final class OkHttpClientFactory implements dagger.a.e<z> {
  private final ApiModule module;

  private final javax.a.c<Context> contextProvider;

  public OkHttpClientFactory(ApiModule module, javax.a.c<Context> contextProvider) {
    assert module != null;
    this.module = module;
    assert contextProvider != null;
    this.contextProvider = contextProvider;
  }

  @Override
  public z get() {  
    return j.a(
        module.provideOkHttpClient(contextProvider.get()), "Cannot return null from a non-@Nullable @Provides method");
  }

  public static dagger.a.e<z> create(ApiModule module, javax.a.c<Context> contextProvider) {  
    return new OkHttpClientFactory(module, contextProvider);
  }
}
