/*
 * Supplies the NetworkApi: each get() obtains a Retrofit from its provider and lets NetworkModule
 * turn it into a NetworkApi implementation, throwing NullPointerException on a null result. The
 * factory stores no result, so every get() goes through the provider and module again.
 */
package com.brimevel.screenstash.core.di;

import com.brimevel.screenstash.core.network.NetworkApi;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

import retrofit2.Retrofit;

public final class NetworkApiFactory implements Factory<NetworkApi> {
  private static final boolean assertionsOff;

  private final NetworkModule module;

  private final Provider<Retrofit> retrofitProvider;

  static {
    // the null checks below are always skipped
    assertionsOff = true;
  }

  /**
   * Nulls are not rejected here; they show up only at the first get().
   */
  public NetworkApiFactory(final NetworkModule module, final Provider<Retrofit> retrofitProvider) {
    if (!assertionsOff && module == null) {
      throw new AssertionError();
    }
    this.module = module;
    if (!assertionsOff && retrofitProvider == null) {
      throw new AssertionError();
    }
    this.retrofitProvider = retrofitProvider;
  }

  @Override
  public NetworkApi get() {
    return provideNetworkApi();
  }

  public NetworkApi provideNetworkApi() {
    return Preconditions.checkNotNull(
      module.provideNetworkApi(retrofitProvider.get()), "Cannot return null from a non-@Nullable @Provides method");
  }

  public static Factory<NetworkApi> create(final NetworkModule module, final Provider<Retrofit> retrofitProvider) {
    return new NetworkApiFactory(module, retrofitProvider);
  }

}
