/*
 * Supplies a Retrofit instance for dependency injection by asking the module to build one from an
 * OkHttpClient taken from the provider, and rejecting a null result.
 */
package com.meituan.epassport.network;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

import okhttp3.OkHttpClient;

import retrofit2.Retrofit;

public final class RetrofitFactory implements Factory<Retrofit> {
  private final ApiModule module;

  private final Provider<OkHttpClient> okHttpClientProvider;

  public RetrofitFactory(ApiModule module, Provider<OkHttpClient> okHttpClientProvider) {
    // These asserts only run when the JVM enables assertions.
    assert module != null;
    this.module = module;
    assert okHttpClientProvider != null;
    this.okHttpClientProvider = okHttpClientProvider;
  }

  @Override
  public Retrofit get() {  
    // Each call fetches a client and calls the module again, so whether instances are shared
    // depends on the module and provider.
    return Preconditions.checkNotNull(
        module.provideRetrofit(okHttpClientProvider.get()), "Cannot return null from a non-@Nullable @Provides method");
  }

  public static Factory<Retrofit> create(ApiModule module, Provider<OkHttpClient> okHttpClientProvider) {  
    return new RetrofitFactory(module, okHttpClientProvider);
  }
}
