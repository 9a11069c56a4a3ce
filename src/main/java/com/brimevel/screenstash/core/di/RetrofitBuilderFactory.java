/*
 * Supplies the Retrofit.Builder: each get() takes an OkHttpClient from its provider and passes it
 * to HttpModule.provideRetrofitBuilder, throwing NullPointerException on a null result. Since no
 * builder is kept here, every get() yields whatever new builder the module creates.
 */
package com.brimevel.screenstash.core.di;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

import okhttp3.OkHttpClient;

import retrofit2.Retrofit;

public final class RetrofitBuilderFactory implements Factory<Retrofit.Builder> {
  private static final boolean assertionsOff;

  private final HttpModule module;

  private final Provider<OkHttpClient> okHttpClientProvider;

  static {
    // the null checks below are always skipped
    assertionsOff = true;
  }

  /**
   * Arguments are stored unchecked; a null module or provider fails on the first get().
   */
  public RetrofitBuilderFactory(
    final HttpModule module, final Provider<OkHttpClient> okHttpClientProvider) {
    if (!assertionsOff && module == null) {
      throw new AssertionError();
    }
    this.module = module;
    if (!assertionsOff && okHttpClientProvider == null) {
      throw new AssertionError();
    }
    this.okHttpClientProvider = okHttpClientProvider;
  }

  @Override
  public Retrofit.Builder get() {
    return provideRetrofitBuilder();
  }

  public Retrofit.Builder provideRetrofitBuilder() {
    // The OkHttpClient is fetched first, so an exception from its provider propagates before any
    // builder is made.
    return Preconditions.checkNotNull(
      module.provideRetrofitBuilder(okHttpClientProvider.get()),
      "Cannot return null from a non-@Nullable @Provides method");
  }

  public static Factory<Retrofit.Builder> create(
    final HttpModule module, final Provider<OkHttpClient> okHttpClientProvider) {
    return new RetrofitBuilderFactory(module, okHttpClientProvider);
  }

}
