/*
 * Supplies Retrofit by taking a Retrofit.Builder from its provider and letting
 * HttpModule.provideRetrofit set the base URL and build it; a null result raises
 * NullPointerException.
 */
package com.brimevel.screenstash.core.di;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

import retrofit2.Retrofit;

public final class RetrofitFactory implements Factory<Retrofit> {
  private static final boolean assertionsOff;

  private final HttpModule module;

  private final Provider<Retrofit.Builder> retrofitBuilderProvider;

  static {
    // the null checks below are always skipped
    assertionsOff = true;
  }

  /**
   * Arguments are kept without checks, so a null one fails only on the first get().
   */
  public RetrofitFactory(
    final HttpModule module, final Provider<Retrofit.Builder> retrofitBuilderProvider) {
    if (!assertionsOff && module == null) {
      throw new AssertionError();
    }
    this.module = module;
    if (!assertionsOff && retrofitBuilderProvider == null) {
      throw new AssertionError();
    }
    this.retrofitBuilderProvider = retrofitBuilderProvider;
  }

  @Override
  public Retrofit get() {
    return provideRetrofit();
  }

  public Retrofit provideRetrofit() {
    // The builder comes from the provider, so if that provider hands out one shared builder, each
    // call sets the base URL on that same object before building.
    return Preconditions.checkNotNull(
      module.provideRetrofit(retrofitBuilderProvider.get()),
      "Cannot return null from a non-@Nullable @Provides method");
  }

  public static Factory<Retrofit> create(
    final HttpModule module, final Provider<Retrofit.Builder> retrofitBuilderProvider) {
    return new RetrofitFactory(module, retrofitBuilderProvider);
  }

}
