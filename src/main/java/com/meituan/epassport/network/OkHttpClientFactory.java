/*
 * Builds an OkHttpClient on each get by taking a Context from its provider and handing it to the
 * module's provider method. A null result is rejected with a NullPointerException carrying the
 * message shown.
 */
package com.meituan.epassport.network;

import android.content.Context;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

import okhttp3.OkHttpClient;

public final class OkHttpClientFactory implements Factory<OkHttpClient> {
  private final ApiModule module;

  private final Provider<Context> contextProvider;

  /**
   * The asserts check the arguments only when Java assertions are enabled; otherwise a null
   * argument fails later, inside get.
   */
  public OkHttpClientFactory(ApiModule module, Provider<Context> contextProvider) {
    assert module != null;
    this.module = module;
    assert contextProvider != null;
    this.contextProvider = contextProvider;
  }

  @Override
  public OkHttpClient get() {  
    return Preconditions.checkNotNull(
        module.provideOkHttpClient(contextProvider.get()), "Cannot return null from a non-@Nullable @Provides method");
  }

  public static Factory<OkHttpClient> create(ApiModule module, Provider<Context> contextProvider) {  
    return new OkHttpClientFactory(module, contextProvider);
  }
}
