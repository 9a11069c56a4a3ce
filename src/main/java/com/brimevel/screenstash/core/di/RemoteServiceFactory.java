/*
 * Supplies WeatherRepository: each get() takes a NetworkApi from its provider and passes it to
 * RemoteServiceModule.provideRemoteService, then throws NullPointerException if the module
 * returned null. The factory holds only the module and the provider, so repeated calls build
 * through the module each time.
 */
package com.brimevel.screenstash.core.di;

import com.brimevel.screenstash.core.network.NetworkApi;
import com.brimevel.screenstash.data.WeatherRepository;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

public final class RemoteServiceFactory implements Factory<WeatherRepository> {
  private static final boolean assertionsOff;

  private final RemoteServiceModule module;

  private final Provider<NetworkApi> networkApiProvider;

  static {
    // the null checks below are always skipped
    assertionsOff = true;
  }

  /**
   * Arguments are kept without null checks; a null module or provider fails on the first get().
   */
  public RemoteServiceFactory(
    final RemoteServiceModule module, final Provider<NetworkApi> networkApiProvider) {
    if (!assertionsOff && module == null) {
      throw new AssertionError();
    }
    this.module = module;
    if (!assertionsOff && networkApiProvider == null) {
      throw new AssertionError();
    }
    this.networkApiProvider = networkApiProvider;
  }

  @Override
  public WeatherRepository get() {
    return provideRemoteService();
  }

  public WeatherRepository provideRemoteService() {
    // The NetworkApi is fetched before the module is called, so an error in building the HTTP
    // stack propagates from here.
    return Preconditions.checkNotNull(
      module.provideRemoteService(networkApiProvider.get()),
      "Cannot return null from a non-@Nullable @Provides method");
  }

  public static Factory<WeatherRepository> create(
    final RemoteServiceModule module, final Provider<NetworkApi> networkApiProvider) {
    return new RemoteServiceFactory(module, networkApiProvider);
  }

}
